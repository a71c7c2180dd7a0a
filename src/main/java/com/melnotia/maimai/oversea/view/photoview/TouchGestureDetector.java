/*
 * Turns raw MotionEvents into drag, fling and scale callbacks on a GestureCallback. Each event
 * goes first to a ScaleGestureDetector, which reports pinch steps, and then to processTouchEvent,
 * which follows one active pointer. A drag starts once movement passes the system touch slop,
 * after which each move is reported as a delta. On release, a fling is reported if the tracked
 * velocity reaches the system minimum. Last position, active pointer, dragging flag and velocity
 * tracker persist across a gesture's events and are reset on the next down.
 */
package com.melnotia.maimai.oversea.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Does a whole lot of gesture detecting.
 */
class TouchGestureDetector {
  /**
   * Sees every event before processTouchEvent does.
   */
  private final ScaleGestureDetector scaleDetector;
  /**
   * Exists only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and is null otherwise.
   */
  private VelocityTracker velocityTracker;
  /**
   * Becomes true once movement passes the slop and stays true until the next ACTION_DOWN.
   */
  private boolean isDragging;

  /**
   * Both are density-scaled from ViewConfiguration; minimumVelocity is in pixels per second.
   */
  private final float touchSlop, minimumVelocity;

  /**
   * Position at the last reported drag step or at the down event. Deltas are measured from here,
   * so small moves below the slop add up.
   */
  private float lastTouchX, lastTouchY;
  private static final int INVALID_POINTER_ID = -1;
  /**
   * activePointerId follows one finger across events, while activePointerIndex is that finger's
   * index in the current event and is recomputed after each event.
   */
  private int activePointerId = INVALID_POINTER_ID;
  private int activePointerIndex = 0;
  private GestureCallback gestureCallback;

  TouchGestureDetector(Context context, GestureCallback gestureCallback) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();
    this.gestureCallback = gestureCallback;

    ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();

        // Skipping non-finite factors keeps them from reaching the callback, and returning false
        // lets the detector keep accumulating the change.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
          return false;
        }

        TouchGestureDetector.this.gestureCallback.onScale(scaleFactor,
            detector.getFocusX(),
            detector.getFocusY());

        return true;
      }

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepting every scale start lets onScale calls follow.
        return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {
        // Don't care about this event
      }

    };

    scaleDetector = new ScaleGestureDetector(context, scaleListener);
  }

  /**
   * The stored index can be stale or -1 when the pointer is gone, so on any exception this falls
   * back to the event's first pointer.
   */
  private float getActivePointerX(MotionEvent ev) {
    try {
      return ev.getX(activePointerIndex);
    } catch (Exception e) {
      return ev.getX();
    }
  }

  private float getActivePointerY(MotionEvent ev) {
    try {
      return ev.getY(activePointerIndex);
    } catch (Exception e) {
      return ev.getY();
    }
  }

  private boolean processTouchEvent(MotionEvent ev) {
    // The low byte of the action holds the action code, so pointer-specific actions compare equal
    // to these constants.
    switch (ev.getAction() & 0xff) {
      case MotionEvent.ACTION_DOWN:
        // The first finger down becomes the active pointer and sets the start point.
        activePointerId = ev.getPointerId(0);

        velocityTracker = VelocityTracker.obtain();
        if (null != velocityTracker) {
          velocityTracker.addMovement(ev);
        }

        lastTouchX = getActivePointerX(ev);
        lastTouchY = getActivePointerY(ev);
        isDragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
          final float x = getActivePointerX(ev);
          final float y = getActivePointerY(ev);
          final float dx = x - lastTouchX, dy = y - lastTouchY;

          if (!isDragging) {
            // For example, with a slop of 8, a move of dx=3 and dy=4 gives 5, so no drag starts
            // and the start point is kept. A move of dx=6 and dy=6 gives about 8.49, so the drag
            // starts and that same move is reported.
            isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
          }

          if (isDragging) {
            gestureCallback.onDrag(dx, dy);
            lastTouchX = x;
            lastTouchY = y;

            // Velocity is fed only while dragging, so the fling speed reflects drag movement.
            if (null != velocityTracker) {
              velocityTracker.addMovement(ev);
            }
          }
        break;
        case MotionEvent.ACTION_POINTER_UP:
          final int pointerIndex = PointerUtils.getPointerIndex(ev.getAction());
          final int pointerId = ev.getPointerId(pointerIndex);
          // When the active finger lifts, the other of indices 0 and 1 takes over. Its position
          // becomes the last touch, so the next delta does not jump.
          if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastTouchX = ev.getX(newPointerIndex);
            lastTouchY = ev.getY(newPointerIndex);
          }
          break;
        case MotionEvent.ACTION_UP:
          // A fling needs both an active drag and a live tracker.
          activePointerId = INVALID_POINTER_ID;
          if (isDragging) {
            if (null != velocityTracker) {
              lastTouchX = getActivePointerX(ev);
              lastTouchY = getActivePointerY(ev);

              // Compute velocity in pixels per second
              velocityTracker.addMovement(ev);
              velocityTracker.computeCurrentVelocity(1000);

              final float vX = velocityTracker.getXVelocity(), vY =
                  velocityTracker.getYVelocity();

              // If the velocity is at least minVelocity, perform a fling
              if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
                // The fling starts at the release point, and both velocities are passed with their
                // signs flipped.
                gestureCallback.onFling(lastTouchX,
                                        lastTouchY,
                                        -vX,
                                        -vY);
              }
            }
          }

          // Recycle Velocity Tracker
          if (null != velocityTracker) {
            // Recycled on every ACTION_UP, whether or not a drag happened.
            velocityTracker.recycle();
           velocityTracker = null;
         }
         break;

      case MotionEvent.ACTION_CANCEL:
        activePointerId = INVALID_POINTER_ID;
        // Recycle Velocity Tracker
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
    }
    // After up or cancel there is no active pointer, so the index of pointer id 0 is looked up
    // instead.
    activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
    return true;
  }

  public boolean isDragging() {
    return isDragging;
  }

  /**
   * An IllegalArgumentException from either step is swallowed. Both paths return true, so the
   * caller keeps receiving the gesture.
   */
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      scaleDetector.onTouchEvent(ev);

      return processTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return true;
    }
  }

  public boolean isScaleInProgress() {
    return scaleDetector.isInProgress();
  }
}
