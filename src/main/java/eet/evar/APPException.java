/*
 * Checked exception that carries an origin label and a numeric error code alongside its message.
 */
package eet.evar;

public class APPException extends Exception
{
    public String sClassFunc = "";
    public int    iErrCode   = 0;

    public APPException(String asClassFunc, int aiErrCode, String asErrInfo)
    {
        // The error text becomes the standard exception message returned by getMessage.
        super(asErrInfo);
        this.sClassFunc = asClassFunc;
        this.iErrCode = aiErrCode;
    }

}
