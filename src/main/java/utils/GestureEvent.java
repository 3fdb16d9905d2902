package utils;

import android.view.MotionEvent;

/**
 * The compass direction of a gesture from e1 to e2: 1 up, 2 up-right, 3 right, 4 down-right,
 * 5 down, 6 down-left, 7 left, 8 up-left, 0 no movement.
 */
public final class GestureEvent {

    public static int getEventDirection(MotionEvent e1, MotionEvent e2) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        return (int) Math.round(((angle + 360) % 360) / 45) % 8 + 1;
    }
}
