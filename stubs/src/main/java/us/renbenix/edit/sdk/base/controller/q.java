// Plain stand-in for the us.renbenix image-edit SDK: compile-only, task that does nothing
package us.renbenix.edit.sdk.base.controller;

class q implements Runnable {

    q(PGEditController controller) {
    }

    @Override
    public void run() {
    }
}
