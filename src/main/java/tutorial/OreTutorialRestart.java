/*
 * Callback whose run calls finishGuide on the OreTutorial passed to its constructor.
 */
package tutorial;

import event.Callback;

class OreTutorialRestart extends Callback {
    final OreTutorial tutorial;

    OreTutorialRestart( OreTutorial tutorial ) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        tutorial.finishGuide();
    }
}
