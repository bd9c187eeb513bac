/*
 * Callback that, when run, calls finishGuide on the FlowerTutorial it was built with.
 */
package tutorial;

import event.Callback;

class FlowerTutorialRestart extends Callback {
    final FlowerTutorial tutorial;

    FlowerTutorialRestart( FlowerTutorial tutorial ) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        tutorial.finishGuide();
    }
}
