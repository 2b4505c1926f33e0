/*
 * Runtime exception with a null message; message is never read, and the constructor calls i, then
 * possibly y, on response.
 */
package app.ekyc.capture;

public class ApiException extends RuntimeException
{
    public ApiException(okhttp3.Response response, String message)
    {
        super((String) null);

        response.code();

        // y runs only when StringUtils.isNullOrEmpty reports null as empty.
        if (StringUtils.isNullOrEmpty(null))
        {
            response.message();
        }
    }
}
