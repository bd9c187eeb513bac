/*
 * Callback whose run calls finishGuide on the GemTutorial passed to its constructor.
 */
package tutorial;

import event.Callback;

class GemTutorialRestart extends Callback {
    final GemTutorial tutorial;

    GemTutorialRestart( GemTutorial tutorial ) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        tutorial.finishGuide();
    }
}
