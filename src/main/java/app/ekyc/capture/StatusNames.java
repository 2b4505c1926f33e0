/*
 * Maps status codes 1 to 4 to SUCCESS, FAILURE, LOADING and INITIAL; any other code yields the
 * four-letter text "null", not a null reference.
 */
package app.ekyc.capture;

public final class StatusNames
{
    public static String statusName(int status)
    {
        if (status == 1)
            return "SUCCESS";
        if (status == 2)
            return "FAILURE";
        if (status == 3)
            return "LOADING";
        if (status == 4)
            return "INITIAL";
        return "null";
    }
}
