package ixmeto.android.games.colorfill.common;

public interface RateUsInterface {

    void rateUs(boolean force, String title, String message, String positiveText, String negativeText, String laterText);
}
