/*
 * Supplies successive scheduled run times, one Date per call to next.
 */
package eet.evar.tool.scheduling;

import java.util.Date;

public interface ScheduleIterator {
	Date next();
}
