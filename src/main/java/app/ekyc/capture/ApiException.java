/*
 * Runtime exception with a null message; message is never read, and the constructor calls i, then
 * possibly y, on response.
 */
package app.ekyc.capture;

public class ApiException extends RuntimeException
{
    public ApiException(yf.d0_2 response, String message)
    {
        super((String) null);

        response.i();

        // y runs only when StringUtils.isNullOrEmpty reports null as empty.
        if (StringUtils.isNullOrEmpty(null))
        {
            response.y();
        }
    }
}
