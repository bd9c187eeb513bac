/*
 * Static facade over the User object taken from MainGame. The single instance is created on the
 * first static call, so MainGame.instance must already hold a user by then. Getters read the
 * avatar id, the UUID and the nickname, falling back to "player" for the name. Setters write to
 * the User and then push both name and avatar to the server through ANetMange. The nested Avatar
 * is a scene2d Group that stacks an avatar picture, a selection frame and a check mark, the last
 * two hidden at first.
 */
package com.badlogic.gdx.services;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.user.User;
import com.badlogic.gdx.util.StringUtil;

import org.cnoom.gdx.util.GroupUtil;

public class UserService {
    public static final int MAX_AVATAR_ID = 12;
    private static UserService instance;

    private User user;

    UserService() {
        // The User reference is captured once here; later calls always work on this object.
        user = MainGame.instance.getUser();
    }

    private int _getUserAvatarId() {
        return user.getHeadPic();
    }

    private String _getUserName() {
        String userName = user.getNickName();
        // A null or empty nickname reads as "player", and the avatar setter sends this fallback
        // name to the server as well.
        if (null == userName || userName.isEmpty()) {
            userName = "player";
        }
        return userName;
    }

    private String _getUserUUID() {
        return user.getUuId();
    }

    private void _setUserAvatarId(int avatarId) {
        user.setHeadPic(avatarId);
        // The avatar id is read back from the user after setting it, so the server receives
        // whatever the User now holds.
        ANetMange.getInstance().updateNameAvatar(_getUserName(), user.getHeadPic());
    }

    private void _setUserName(String userName) {
        user.setOwnName(userName);
        // The given name is sent unchanged, without the "player" fallback, so an empty name goes
        // out empty.
        ANetMange.getInstance().updateNameAvatar(userName, user.getHeadPic());
    }

    public static String getPlayerUUID() {
        return (getInstance()._getUserUUID());
    }

    public static User getUser() {
        return getInstance().user;
    }

    public static int getUserAvatarId() {
        return getInstance()._getUserAvatarId();
    }

    public static String getUserName() {
        return getInstance()._getUserName();
    }

    /**
     * Private, so outside code reaches the instance only through the static wrappers.
     */
    private static UserService getInstance() {
        if (null == instance) { instance = new UserService(); }
        return instance;
    }

    public static void setUserAvatarId(int avatarId) {
        getInstance()._setUserAvatarId(avatarId);
    }

    public static void setUserName(String userName) {
        getInstance()._setUserName(userName);
    }

    public static class Avatar extends Group {

        final int id;
        Image pic, select,hook;

        public Avatar(int id) {
            this.id = id;
            // The picture path is built from the id; for example, id 5 loads
            // "images/ui/avatar/5.png".
            pic = RM.image(StringUtil.format("images/ui/avatar/%d.png", id));
            select = RM.image("images/ui/avatar/set-touxiang-xuanzhongkuang.png");
            hook = RM.image("images/ui/common/gou.png");

            GroupUtil.addActorAndSize(this, pic);

            GroupUtil.addActor(this, select);
            select.setVisible(false);
            GroupUtil.addActor(this,hook,20,10f,-10f);
            hook.setVisible(false);
        }

        public Image getHook() {
            return hook;
        }

        public int getId() {
            return id;
        }

        public Image getPic() {
            return pic;
        }

        public Image getSelect() {
            return select;
        }

        public Avatar setSelect(boolean select) {
            // Toggles the frame's visibility only on a change and returns this, so calls can be
            // chained.
            if (select != this.select.isVisible()) {
                this.select.setVisible(select);
            }
            return this;
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            pic.setSize(width, height);
            select.setSize(width, height);
        }
    }//end. class.Avatar
}
