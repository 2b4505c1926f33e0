/*
 * Listener of the policy sheet (PolicyConfirmDialog): the state of its two policy boxes and its
 * agreement box after each change, and the confirmation ("OK") once both required boxes are ticked.
 */
package unnamed;

public interface PolicyConfirmListener {
    void onPolicyStateChanged(boolean policy1Checked, boolean policy2Checked, boolean agreeChecked);
    void onPolicyConfirmed(String result);
}
