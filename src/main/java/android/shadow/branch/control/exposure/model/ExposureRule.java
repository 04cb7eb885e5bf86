package android.shadow.branch.control.exposure.model;

/**
 * One exposure rule from the server config: a daily cap, a minimum gap between shows (ms) and, for
 * the splash, the number of launches a day before the first show.
 */
public class ExposureRule {

    private int dailyNumber;
    private long interval;
    private int number;

    public int getDailyNumber() {
        return dailyNumber;
    }

    public void setDailyNumber(int dailyNumber) {
        this.dailyNumber = dailyNumber;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
