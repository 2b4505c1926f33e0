/*
 * Runtime exception with a null message; message is never read, and the constructor calls code(),
 * then possibly message(), on response.
 */
package app.ekyc.capture;

public class ApiException extends RuntimeException
{
    public ApiException(okhttp3.Response response, String message)
    {
        super((String) null);

        response.code();

        // message() runs only when StringUtils.isNullOrEmpty reports null as empty.
        if (StringUtils.isNullOrEmpty(null))
        {
            response.message();
        }
    }
}
