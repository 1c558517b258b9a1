/*
 * Prints three successive next() results of a cron iterator set for every fifth minute, with 5 s
 * pauses in between; nothing is asserted, and a ParseException from the constructor is only
 * printed.
 */
package eet.evar.tool.scheduling.examples.iterators;

import java.text.ParseException;

import junit.framework.TestCase;

public class CronIteratorTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testNext() {
		try {
			CronIterator cronIterator = new CronIterator("0 */5 * * * ?");
			for (int i = 0; i < 3; i++) {
				System.out.println(cronIterator.next());
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
