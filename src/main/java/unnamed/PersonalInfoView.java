/*
 * Results the personal-information review receives: the eKYC pass ratios loaded and the eKYC log
 * posted, or the error of either request.
 */
package unnamed;

public interface PersonalInfoView {
    void showEkycRatioError(String message);
    void onEkycRatioLoaded();
    void showEkycLogError(String message);
    void onEkycLogPosted();
}
