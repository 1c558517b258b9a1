/*
 * Stores three connection settings, an auto-relogin flag, a reconnect count and a connect period,
 * and exposes them through getters, setters and a toString that prints all three; nothing here
 * acts on the values.
 */
package eet.evar.net.socket;

public class SocketConnectOptions {
    private boolean _bAutoRelogin = false;
    /**
     * Starts at Integer.MAX_VALUE and the period at 1000; the constructor sets only the relogin
     * flag, so both keep these defaults until their setters are called.
     */
    private int _iReconnectTimes = Integer.MAX_VALUE;
    private long _lConnectPeriod = 1000;

    public SocketConnectOptions(boolean abAutoRelogin) {
        _bAutoRelogin = abAutoRelogin;
    }

    public boolean getAutoRelogin() {
        return _bAutoRelogin;
    }

    public int getReconnectTimes() {
        return _iReconnectTimes;
    }

    public long ConnectPeriod() {
        return _lConnectPeriod;
    }

    public void setAutoRelogin(boolean abAutoRelogin) {
        _bAutoRelogin = abAutoRelogin;
    }

    public void setReconnectTimes(int aiReconnectTimes) {
        _iReconnectTimes = aiReconnectTimes;
    }

    public void setConnectPeriod(long aiConnectPeriod) {
        _lConnectPeriod = aiConnectPeriod;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[AutoRelogin=" + _bAutoRelogin
            + ",ReconnectTimes=" + _iReconnectTimes
            + ",ConnectPeriod=" + _lConnectPeriod + "]";
    }

}
