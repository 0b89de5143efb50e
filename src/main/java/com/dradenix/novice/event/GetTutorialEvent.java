/*
 * Carries one TutorialAppResult as an event payload that is set once in the constructor and read
 * back through the getter.
 */
package com.dradenix.novice.event;

import com.dradenix.http.appmoji001.data.TutorialAppResult;

public class GetTutorialEvent {
    private final TutorialAppResult tutorialAppResult;

    public GetTutorialEvent(TutorialAppResult tutorialAppResult) {
        this.tutorialAppResult = tutorialAppResult;
    }


    public TutorialAppResult getmTutorialAppResult() {
        return tutorialAppResult;
    }
}
