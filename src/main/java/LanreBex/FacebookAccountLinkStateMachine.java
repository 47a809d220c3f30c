package LanreBex;

import LanreBex.State.ExistingUserState;
import LanreBex.State.FacebookAccountLinkState;
import LanreBex.State.NewUserState;

import org.cocos2dx.javascript.DummyLobbyActivity;

/**
 * Holds the two modes of the Facebook account-link screen (new user / existing user) and switches
 * the screen between them.
 */
public class FacebookAccountLinkStateMachine {
    private final DummyLobbyActivity dummyLobbyActivity;
    private NewUserState newUserState;
    private ExistingUserState existingUserState;
    private FacebookAccountLinkState state;

    public FacebookAccountLinkStateMachine(DummyLobbyActivity dummyLobbyActivity) {
        this.dummyLobbyActivity = dummyLobbyActivity;
    }

    public DummyLobbyActivity getDummyLobbyActivity() {
        return dummyLobbyActivity;
    }

    public NewUserState getNewUserState() {
        if (newUserState == null) {
            newUserState = new NewUserState(this);
        }
        return newUserState;
    }

    public ExistingUserState getExistingUserState() {
        if (existingUserState == null) {
            existingUserState = new ExistingUserState(this);
        }
        return existingUserState;
    }

    public void setState(FacebookAccountLinkState state) {
        this.state = state;
        state.updateData();
    }
}
