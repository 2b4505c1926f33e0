/*
 * Turns a sequence of Bitmaps into an H.264 MP4 file. onStart configures a MediaCodec encoder and
 * a MediaMuxer. encodeFrame converts each bitmap's ARGB pixels to YUV 4:2:0 in the layout of the
 * chosen color format and queues it, and drainEncoder moves encoded buffers into the muxer. The
 * muxer is started on the first output-format change, so nothing is written before that. Calls
 * must go onStart, then encodeFrame repeatedly, then onFinish, with running gating the last two.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder extends FrameEncoder {
  public MediaMuxer muxer;
  public MediaCodec encoder;
  public MediaCodec.BufferInfo bufferInfo;
  /**
   * Track returned by the muxer on the latest format change; every sample is written to it.
   */
  public int trackIndex;
  /**
   * Set only after muxer.start(); until then writeSampleData is skipped, so output seen earlier is
   * released without being stored.
   */
  public boolean muxerStarted = false;
  /**
   * Number of frames queued to the encoder while running; used for timestamps and compared with
   * encodedFrames.
   */
  public int frameIndex;
  /**
   * Counts output buffers taken from the encoder; format-change and try-again results are not
   * counted.
   */
  public int encodedFrames;
  public boolean running = false;
  /**
   * Only the first format change starts the muxer; later ones add a track without starting it
   * again.
   */
  public int formatChanges = 0;
  /**
   * Default until onStart replaces it with the result of selectColorFormat.
   */
  public int colorFormat = 0x15;

  /**
   * Returns the first codec color format that isRecognizedFormat accepts, in the order the codec
   * lists them, or 0 if none matches, which makes encodeFrame throw.
   */
  public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
    for (int i = 0; i < capabilities.colorFormats.length; i++) {
      int colorFormat = capabilities.colorFormats[i];
      if (isRecognizedFormat(colorFormat))
        return colorFormat;
    }
    Log.e("z1", "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
    return 0;
  }

  private static boolean isRecognizedFormat(int colorFormat) {
    switch (colorFormat) {
      case 0x13: // OMX_COLOR_FormatYUV420Planar
      case 0x14: // OMX_COLOR_FormatYUV420PackedPlanar
      case 0x15: // OMX_COLOR_FormatYUV420SemiPlanar
      case 39: // OMX_COLOR_FormatYUV420PackedSemiPlanar
      case 2130706688: // OMX_TI_COLOR_FormatYUV420PackedSemiPlanar
        return true;
      default:
        return false;
    }
  }
  @Override
  public void setup() {
  }

  @Override
  public void onStart() {
    running = true;
    frameIndex = 0;
    encodedFrames = 0;
    try {
      bufferInfo = new MediaCodec.BufferInfo();/*Provides information about a given media codec available buffer.*/
      encoder = MediaCodec.createEncoderByType("video/avc");/*Instantiate a new preferred encoder supporting the given mime type*/
      MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
      // Bitrate is 960000 bit/s when IdgSdkSettings.videoResolution equals the HIGH mode value,
      // and 690000 for any other setting.
      if (IdgSdkSettings.videoResolution == SDKEnum.ModeResolutionVideo.HIGH.getValue()) {
        format.setInteger(MediaFormat.KEY_BIT_RATE, 960000);
      } else {
        format.setInteger(MediaFormat.KEY_BIT_RATE, 690000);
      }
      format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
      // A key frame is requested every 5 seconds of stream time.
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
      colorFormat = selectColorFormat(encoder.getCodecInfo(), "video/avc");
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
      // configure must run after every key is set and before start; the muxer is created
      // afterwards but only started from drainEncoder.
      encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      encoder.start();
      muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    } catch (IOException e) {
      e.printStackTrace();
      // Nothing can be recorded: encodeFrame and onFinish skip, and a started encoder is released.
      running = false;
      if (encoder != null) {
        encoder.release();
        encoder = null;
      }
    }
  }

  @Override
  public void encodeFrame(Bitmap bitmap) {
    if (!running) {
      return;
    }
    // Waits up to 10 ms (10000 µs) for a free input buffer; if none is free, this frame's pixels
    // are not queued and frameIndex stays as it was.
    int inputBufferIndex = encoder.dequeueInputBuffer(10000);
    if (inputBufferIndex >= 0) {
      byte[] input;
      final int width = bitmap.getWidth();
      final int height = bitmap.getHeight();
      final int frameSize = width * height;
      int[] intArr = new int[frameSize];
      int r, g, b, y, u, v;
      bitmap.getPixels(intArr, 0, width, 0, 0, width, height);
      // 4:2:0 needs a full Y plane plus quarter-size U and V: 640x480 gives frameSize 307200 and
      // bufferSize 460800.
      int bufferSize = frameSize * 3 / 2;
      input = new byte[bufferSize];
      boolean semiPlanar;
      switch (colorFormat) {
        case 0x13: // OMX_COLOR_FormatYUV420Planar
        case 0x14: // OMX_COLOR_FormatYUV420PackedPlanar
          semiPlanar = false;
          break;
        case 0x15: // OMX_COLOR_FormatYUV420SemiPlanar
        case 39: // OMX_COLOR_FormatYUV420PackedSemiPlanar
        case 2130706688: // OMX_TI_COLOR_FormatYUV420PackedSemiPlanar
          semiPlanar = true;
          break;
        default:
          throw new RuntimeException("unknown format " + colorFormat);
      }
      if (semiPlanar) {
        /*
         * Semi-planar layout: all Y samples come first, followed by the U and V samples
         * interleaved (U first, then V) at half resolution.
         */
        int yIndex = 0;
        // Interleaved UV pairs start right after the Y plane.
        int uvIndex = frameSize;
        int a;
        int i = 0;
        for (int j = 0; j < height; j++) {
          for (int k = 0; k < width; k++) {
            a = intArr[i];
            // Integer arithmetic: multiply by fixed-point coefficients and divide by 256
            // (right shift by 8).
            r = (a & 0xff0000) >> 16;
            g = (a & 0xff00) >> 8;
            b = (a & 0xff) >> 0;
            // These coefficients sum to 256 with no offset, so white (255,255,255) gives
            // y=(256*255+128)>>8=255, and its u and v terms cancel to 0 and then become 128.
            y = (77 * r + 150 * g + 29 * b + 128) >> 8;
            u = (-43 * r - 84 * g + 127 * b + 128) >> 8;
            v = (127 * r - 106 * g - 21 * b + 128) >> 8;
            u = u + 128;
            v = v + 128;
            input[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

            // Chroma is written only on even rows and at even i, and each write advances uvIndex
            // by two.
            if (j % 2 == 0 && i % 2 == 0) {
              input[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255
                  : u));
              input[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255
                  : v));
            }
            i++;

          }
        }
      } else {
        /*
         * Planar layout: all Y samples come first, followed by the U plane and then
         * the V plane, both at half resolution.
         */
        int yIndex = 0;
        int uIndex = frameSize;
        // The V plane starts a quarter-frame after U: for 640x480, U starts at 307200 and V at
        // 384000.
        int vIndex = frameSize + (bufferSize - frameSize) / 2;
        System.out.println(bufferSize + " " + frameSize);
        int a;
        int i = 0;
        for (int j = 0; j < height; j++) {
          for (int k = 0; k < width; k++) {
            a = intArr[i];

            // Integer arithmetic: multiply by fixed-point coefficients and divide by 256
            // (right shift by 8).
            r = (a & 0xff0000) >> 16;
            g = (a & 0xff00) >> 8;
            b = (a & 0xff) >> 0;
            // These coefficients sum to 220 and y gets +16, so white maps to (220*255+128)>>8=219,
            // then 235, and black maps to 16.
            y = (66 * r + 129 * g + 25 * b + 128) >> 8;
            u = (-38 * r - 74 * g + 112 * b + 128) >> 8;
            v = (112 * r - 94 * g - 18 * b + 128) >> 8;
            y = y + 16;
            u = u + 128;
            v = v + 128;
            input[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255
                : y));

            if (j % 2 == 0 && i % 2 == 0) {
              input[uIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255
                  : u));
              input[vIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255
                  : v));
            }
            i++;

          }
        }
      }
      // The bitmap goes to BitmapUtils.recycleBitmaps once its pixels are in intArr; it is not
      // read again here.
      BitmapUtils.recycleBitmaps(bitmap);
      ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
      // clear resets position and limit so that put writes from the start of the buffer.
      inputBuffer.clear();
      inputBuffer.put(input);
      // Timestamps step by 1/20 s per frameIndex, so frame 3 gets 150000 µs.
      long presentationTimeUs = 1000000L * frameIndex / 20;
      encoder.queueInputBuffer(inputBufferIndex, 0, bufferSize, presentationTimeUs, 0);
      // Counted only when the frame was queued; with no free input buffer the frame is dropped.
      frameIndex++;
    }
    // Drains until encodedFrames reaches frameIndex or the encoder has no output ready, since an
    // encoder may hold several inputs before it emits; format-change polls do not count.
    while (frameIndex > encodedFrames && drainEncoder()) {
    }
  }


  @Override
  public void onFinish() {
    if (!running) {
      return;
    }
    // Pulls at most one more output buffer before shutdown.
    drainEncoder();
    // With at least one frame queued, the encoder and the muxer are stopped and released; with
    // none, an error is logged, the encoder is stopped and released and the muxer, which holds no
    // sample, is only released.
    if (frameIndex > 0) {
      if (encoder != null) {
        // The encoder is stopped before the muxer, whose stop finalises the MP4 file.
        encoder.stop();
        encoder.release();
        encoder = null;
      }
      if (muxer != null) {
        muxer.stop();
        muxer.release();
        muxer = null;
      }
    } else {
      Log.e("z1",
          "not added any frame");
      encoder.stop();
      encoder.release();
      encoder = null;
      muxer.release();
      muxer = null;
    }
    running = false;
  }

  public final boolean drainEncoder() {
    // Waits up to 10 ms for one output buffer; the result is either a buffer index or a negative
    // INFO_ status. Answers false when no output was ready in that time.
    int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000);
    if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      MediaFormat newFormat = encoder.getOutputFormat();
      // The track is defined by the format the encoder reports, not the one passed to configure.
      trackIndex = muxer.addTrack(newFormat);
      formatChanges++;
      if (formatChanges == 1) {
        muxer.start();
        muxerStarted = true;
      }
    } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
      /*
       * if there is no output to be passed on
       */
    } else {
      ByteBuffer encoderOutputBuffer = encoder.getOutputBuffer(encoderStatus);
      if (encoderOutputBuffer != null) {
        // Position and limit are narrowed to the encoded bytes that bufferInfo describes before
        // the data is written.
        encoderOutputBuffer.position(bufferInfo.offset);
        encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
        if (muxerStarted) {
          muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
        }
        /*
         * Releasing the buffer back to the encoder after its data has been handled
         */
        encoder.releaseOutputBuffer(encoderStatus, false);
        // Counted whether or not the muxer had started, so the loop in encodeFrame can end.
        encodedFrames++;
      }
    }
    return encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER;
  }
}
