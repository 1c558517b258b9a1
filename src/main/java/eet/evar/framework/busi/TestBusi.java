/*
 * Overloaded hi methods print a greeting to standard output, one appending its argument.
 */
package eet.evar.framework.busi;

public class TestBusi {
    public void hi() {
        System.out.println("hello boy");
    }

    public void hi(String world) {
        System.out.println("hello boy!" + world);
    }
}
