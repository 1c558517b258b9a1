/*
 * Wraps a service ID string as a hash-key value, and null becomes the empty string.
 */
package eet.evar.net;


public class ServiceID {

  private String _serviceID="";

  public ServiceID(String asServiceID) {
    if (asServiceID!=null)
    {
      _serviceID=asServiceID;
    }
    else
    {
      _serviceID="";
    }
  }

  public boolean equals(Object Obj )
  {
    if (Obj instanceof ServiceID && this._serviceID.equals(((ServiceID)Obj).getServiceID()))
    {
      return true;
    }
    else
    {
    return false;
    }
  }

  public int hashCode()
  {
    // Using the length agrees with equals, but every ID of the same length collides.
    return _serviceID.length();
  }

  public String getServiceID()
  {
    return _serviceID;
  }

  public String toString()
  {
    return _serviceID;
  }
}
