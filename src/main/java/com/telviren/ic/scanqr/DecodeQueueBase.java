/*
 * Holds the result listener that decode queues call; it may be null.
 */
package com.telviren.ic.scanqr;

public abstract class DecodeQueueBase {
  public QRResultListener listener = null;
}
