package com.lorlalia.autoclicker.bean;

/**
 * One step of a script: a tap at point, a swipe, or a global action, run after its delay.
 */
public class StepBean {
    public int type;
    public String name;
    public PointBean point;
    public SwipeBean swipe;
    public int minDelay;
    public int maxDelay;
    public int delayType;
    public long createTime = System.currentTimeMillis();

    /**
     * Step types. A step type's value is the index of its name in R.array.type_names; APP_PAGE and
     * BREAK are requests to the player, never steps.
     */
    public enum TYPE {
        CLICK(0), DOUBLE_CLICK(1), LONG_PRESS(2), SWIPE(3), HOME(4), RECENT(5), APP_PAGE(6), BREAK(7);

        public final int type;

        TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * FIX waits minDelay; RANDOM waits between minDelay and maxDelay.
     */
    public enum DELAY {
        FIX(0), RANDOM(1);

        public final int type;

        DELAY(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
