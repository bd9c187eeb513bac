/*
 * Builds the settings dialog: a row of toggles for music and sound plus an exit button, a column
 * of buttons for profile, language and contact, and two underlined footer links for account
 * deletion and the policy page. The instance initializer builds each section in turn, and selfU
 * anchors it to dialogBox. The nested dialogs (feedback, profile, delete account) are built anew
 * on each click and opened with showUp. Sound flags are kept in Saves.sys() and read back after
 * each toggle, so the icons always match the stored value. A hidden swipe sequence on the title
 * opens a tester dialog.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.debug.DebugHelper;
import com.badlogic.gdx.debug.DebugSetDialog;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.LayerTitle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.I18nM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.save.Saves;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.actors.ui.VerticalGroupExtend;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.user.User;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;
import com.github.tommyettinger.textra.Font;
import com.github.tommyettinger.textra.TextraLabel;

import java.util.HashMap;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogSetting extends BaseDialog {

    /**
     * Column holding the profile, contact and language buttons; clickLanguageBtn inserts the
     * drop-down into it and expects the language button to be its last child.
     */
    VerticalGroupExtend horizon;
    /**
     * Stage-sized invisible actor placed behind the drop-down so that a touch anywhere outside the
     * list closes it.
     */
    Actor languageListener;

    Group languages;
    DialogBox dialogBox;
    GroupUtil selfU;

    {
        isBlockBackKey = true;

        dialogBox = new DialogBox(470, 525, S.setting, this);

        GroupUtil.addActor(uiRoot, dialogBox);
        selfU = new GroupUtil(dialogBox);
        selfU.setGroup(dialogBox);

        // initVerticalBtnTable must run before any click on the language button, because it
        // creates horizon.
        initHorizontalBtnTable();
        initVerticalBtnTable();
        initDialogBottom();

        // Runs last because it needs the title group of the finished dialogBox.
        initDebugOn();
    }


    /**
     * Builds the drop-down once, on the first click, and then reuses it; each click after that
     * toggles it by adding it to horizon or removing it.
     */
    private void clickLanguageBtn() {
        if (languages == null) {
            languages = U.groupUntransform();
            GroupUtil.addActorAndSize(languages, new LanguageList());

            languageListener = new Actor();
            UU.stageSize(languageListener);
            languageListener.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The super call returns InputListener's default of false, so the touch only
                    // closes the list and is not captured.
                    languages.remove();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            languages.addActorAt(0, languageListener);
        }
        if (languages.hasParent()) {
            languages.remove();
        } else {
            // Inserting at size - 1 puts the list just before the language button, which toFront
            // made the last child; the button therefore draws over the list while the list draws
            // over the other buttons.
            horizon.addActorAt(horizon.getChildren().size - 1, languages);
            ActorUtil.align(languages, horizon.getChildren().get(horizon.getChildren().size - 1), Align.top, Align.bottom, 0, 30);
            // The stage origin expressed in the list's own coordinates, so the stage-sized catcher
            // covers the whole screen wherever the list sits.
            Vector2 vector2 = languages.stageToLocalCoordinates(new Vector2(0, 0));
            languageListener.setPosition(vector2.x, vector2.y);
        }
    }

    /**
     * No layout work is needed; every actor is positioned when it is built.
     */
    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    /**
     * The "[_]" markers turn on underline in TextraTypist markup, so the text reads as a link. The
     * scale applies to this label's own Font copy, and the first line's size is overridden before
     * pack so the label gets the given bounds.
     */
    private TextraLabel createTextraLabel(String txt, float width, float height, CallBack callback) {
        TextraLabel label = new TextraLabel("[_]"+txt+"[_]", new Font(FontM.font(1)));
        label.getFont().scale(0.5f,0.5f);

        label.layout.getLine(0).width = width;
        label.layout.getLine(0).height = height;
        label.pack();
        label.addListener(BtnClickGray.setClick(callback));
        return label;
    }

    /**
     * Green 305x80 button with the icon 75 px in from the left and a 150x35 label pulled 100 px in
     * from the right edge.
     */
    private BtnLabelIcon<Actor> createVerticalBtn(Actor icon, String txt) {
        BtnLabelIcon<Actor> btn = new BtnLabelIcon<Actor>(
                CommonImageFactory.btnGreen(305, 80),
                LabelFactory.greenBtnFixLabel( txt, 150, 35),
                icon
        );

        GroupUtil.layout(btn, btn.getIcon(), Align.left, Align.center, 75, 0);
        GroupUtil.layout(btn, btn.getLbTxt(), Align.right, Align.center, -100, 0);
        return btn;
    }


    /**
     * Turns the title bar into a gesture pad: a left swipe, then a right swipe, then a downward
     * swipe opens TesterDialog.
     */
    private void initDebugOn() {
        Group titleG = dialogBox.getTitleG();
        // The title's children are made untouchable so that touches reach the listener on the
        // group itself.
        UU.distouchChilds(titleG);
        titleG.addListener(new InputListener() {
            float downX, downY;
            // Progress through the gesture: 0 is idle, 1 means a left swipe was seen, 2 means a
            // left and then a right swipe were seen.
            int phase = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                downX = x;
                downY = y;
                // Returning true claims the touch, so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // yOffset is positive when the finger moved down, because scene2d y grows upward.
                float xOffset = x - downX, yOffset = downY - y;
                // Example: a drag with xOffset -200 sets phase 1, a drag with xOffset 200 sets
                // phase 2, and a drop of 150 px with little sideways motion opens the dialog.
                // Phase stays at 2 afterwards, so another downward swipe opens it again.
                if (yOffset >= 140 && Math.abs(xOffset) < 100) {//regard as down
                    if (phase == 2) {
                        new TesterDialog().showUp();
                    } else {
                        phase = 0;
                    }
                } else {
                    // Any gesture that does not continue the sequence, including a second left
                    // swipe while in phase 1, resets phase to 0.
                    if (Math.abs(yOffset) < 100) {
                        if (xOffset < -140) {
                            if (phase == 0) {
                                phase = 1;
                            } else {
                                phase = 0;
                            }
                        } else if (xOffset > 140) {
                            if (phase == 1) {
                                phase = 2;
                            } else {
                                phase = 0;
                            }
                        } else {
                            phase = 0;
                        }
                    } else {
                        phase = 0;
                    }
                }
            }
        });


        // A DEBUGSet label in the corner is added only when tester mode or the always-show debug
        // flag is on.
        if (Tester.isTesterOn || DebugHelper.isAlwaysShowDebugSet()){
            Actor actor = FontM.lbUIBold("[DEBUGSet]", Color.WHITE);
            U.enTouch(actor);
            addActor(actor);
            actor.setPosition(10,10);
            actor.addListener(new BtnClickGray(){
                @Override
                public void clicked(Actor actor) {
                    new DebugSetDialog().showUp();
                }
            });
        }

    }

    /**
     * A 420x60 strip under the box holds the delete-account link on the left and the policy link
     * on the right.
     */
    private void initDialogBottom() {
        Group g = U.groupUntransform();
        g.setSize(420, 60);
        selfU.addActor(g, Align.bottom, Align.top, 0, -20);
        {
            TextraLabel txtLbDel = createTextraLabel(S.deleteAccount, 175, 30, () -> new DeleteAccountDialog().showUp());
            GroupUtil.addActor(g, txtLbDel, Align.left);

            // Opens the policy page in the platform's browser via Gdx.net.
            TextraLabel txtPrivacy = createTextraLabel(S.privacyPolicy, 175, 30, () -> Gdx.net.openURI("https://api.example/privacypolicy/privacypolicy.html"));
            GroupUtil.addActor(g, txtPrivacy, Align.right);
        }
    }


    private void initHorizontalBtnTable() {
        ToggleButton yinyue = new ToggleButton(RM.image("images/ui/set/set-yinyue.png")) {
            @Override
            void toggle() {
                // Both toggles treat a missing value as on (the default is true), store the
                // inverse, flush to persist it, and then apply the change through
                // SM.updateMusicOnOff.
                Saves.sys().musicSet.set(!Saves.sys().musicSet.get(true)).flush();
                SM.updateMusicOnOff();
            }

            @Override
            boolean isOn() {
                return Saves.sys().musicSet.get(true);
            }
        };
        ToggleButton yinxiao = new ToggleButton(RM.image("images/ui/set/set-yinxiao.png")) {
            @Override
            void toggle() {
                Saves.sys().soundSet.set(!Saves.sys().soundSet.get(true)).flush();
                SM.updateMusicOnOff();
            }

            @Override
            boolean isOn() {
                return Saves.sys().soundSet.get(true);
            }
        };
        Btn exit = new Btn(RM.image("images/ui/set/set-exit.png"));
        exit.setClick(actor -> {
            // The exit confirmation opens first, and then this settings dialog closes itself
            // through backCall(true).
            new GameExitDialog().showUp();
            backCall(true);
        });

        Table table = new Table();
        table.add(yinyue).pad(15);
        table.add(yinxiao).pad(15);
        table.add(exit).pad(15);
        table.pack();
        selfU.addActor(table, Align.top, 0, -50);
    }

    private void initVerticalBtnTable() {
        // The avatar icon path is built from the user's avatar id.
        BtnLabelIcon<Actor> touxiang = createVerticalBtn(RM.image(StringUtil.format("images/ui/avatar/%d.png", UserService.getUserAvatarId())), S.editProfile);
        ActorUtil.resizeByScale(touxiang.getIcon(),0.9f, Align.center);
        // The icon is laid out again after the 0.9 rescale so it sits 75 px from the left once
        // more.
        GroupUtil.layout(touxiang,touxiang.getIcon(),Align.left, Align.center,75,0);
        // Reloads the avatar image every 0.5 seconds, so an avatar picked in ProfileDialog shows
        // here without any callback between the two dialogs.
        touxiang.getIcon().addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                ((Image)touxiang.getIcon()).setDrawable(RM.drawable(StringUtil.format("images/ui/avatar/%d.png",UserService.getUserAvatarId())));
            }
        });
        // The cast picks the CallBackObj overload of setClick.
        touxiang.setClick((CallBackObj<Actor>) actor -> new ProfileDialog().showUp());
        BtnLabelIcon<Actor> language = createVerticalBtn(RM.image("images/ui/set/set-langguage-sanjiao.png"), I18nM.getCurrentLanguageTxt());
        language.setClick((CallBackObj<Actor>) actor -> clickLanguageBtn());
        Btn contactUs = createVerticalBtn(RM.image("images/ui/set/set-rate-emailicon.png"), S.contactUs);
        contactUs.setClick(actor -> new FeedbackDialog().showUp());

        horizon = new VerticalGroupExtend();
        horizon.space(30);
        horizon.addActor(touxiang);
        horizon.addActor(language);
        horizon.addActor(contactUs);
        horizon.pack();
        // Auto layout is switched off after pack, so the positions that pack computed stay fixed.
        horizon.setNeedAutoLayout(false);
        // Moves the language button to the end of horizon's children, which clickLanguageBtn
        // relies on to find it and to place the drop-down beneath it.
        language.toFront();
        selfU.addActor(horizon, Align.bottom, 0, 50);
    }

    /**
     * The language selection drop-down list
     */
    private static class LanguageList extends Group{
        GroupUtil u = new GroupUtil(this);
        /**
         * Stores the item built for each language index.
         */
        LanguageItem[] actors = new LanguageItem[3];

        {
            Image bg = RM.image("images/ui/set/set-nei-aoxiandi.png");
            u.addActorAndSize(bg);

            populate();
        }

        private void populate(){

            Table table = new Table();
            for (int i = 0; i < I18nM.LANGUAGEs.length; i++) {
                String txt = I18nM.LANGUAGEs[i];
                LanguageItem item = new LanguageItem(txt);
                actors[i] = item;

                final int fi = i;
                item.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Switching language returns to the title layer and discards the cached
                        // main and challenge layers, so they are not reused with the old
                        // language's text.
                        I18nM.changeLanguage(fi);

                        LayerM.clearAndTransLayerTo(LayerTitle.class);
                        LayerM.removeLayerInstance(LayerMain.class);
                        LayerM.removeLayerInstance(LayerChallenge.class);
                    }
                });
                // Only the item at the current language index shows its check mark.
                if (I18nM.getCurrentLanguageIndex() == i){
                    item.selected = true;
                    item.refresh();
                }
                table.add(item).row();
            }
            table.pack();
            u.addActor(table, Align.bottom);
        }

        /**
         * One row of the language list: the language name with a check image that covers the whole
         * row.
         */
        private static class LanguageItem extends Group{
            boolean selected = false;
            Image check;

            LanguageItem(String txt){
                GroupUtil u = new GroupUtil(this);
                check = RM.image("images/ui/set/set-yuyan-xuanzhong.png");
                check.setVisible(selected);
                u.addActorAndSize(check);

                FixLabel lb = LabelFactory.noBorderAuto(txt, 100, 40, UU.color(254, 255, 153));
                // The label is inserted before the check so the check draws on top of it.
                addActorBefore(check, lb);
                ActorUtil.align(lb, Align.center);
            }

            /**
             * The check follows selected only when refresh is called; setting the field alone
             * changes nothing on screen.
             */
            public void refresh(){
                check.setVisible(selected);
            }
        }

    }


    /**
     * Contact us dialog
     */
    private static class FeedbackDialog extends BaseDialog{
        DialogBox box;

        {
            isBlockBackKey = true;
            box = new DialogBox(480, 390, S.feedBack, this);
            box.getLbTitle().moveBy(0, -2);
            GroupUtil.addActor(uiRoot, box, 0, 50);

            FixLabel subTitle = LabelFactory.noBorder(S.feelFreeTo + "!", 30, UU.color(255, 236, 203));
            GroupUtil.addActor(box, subTitle, Align.top, 0, -60 );

            FeedbackInput feedbackInput = new FeedbackInput();
            GroupUtil.addActor(box, feedbackInput, Align.center, 0, -20 );

            Btn send = new BtnLabel(CommonImageFactory.btnGreen(240, 80), LabelFactory.greenBtnFixLabel(S.send, 240, 45));
            GroupUtil.addActor(box, send, Align.bottom, Align.center, 0, 12);
            send.setClick(actor -> sendFeedback(feedbackInput, actor));
        }

        /**
         * The on-screen keyboard is hidden first. An empty message leaves the dialog open and
         * sends nothing; otherwise a "Contact" analytics event carries the player id and the text,
         * and the dialog is removed.
         */
        private void sendFeedback(FeedbackInput feedbackInput, Actor e) {
            feedbackInput.textField.getOnscreenKeyboard().show(false);
            if (feedbackInput.textField.getText().isEmpty()) {
                return;
            }

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("userId", UserService.getPlayerUUID());
            properties.put("content", feedbackInput.textField.getText());
            ThinkingdataHelper.T().track("Contact", properties);
            remove();
        }


        @Override
        protected void childLayoutUpdateAndFlushDialog() {

        }


        /**
         * A framed 500-character text field. The first tap swaps it for a wrapping read-only label
         * that shows the typed text.
         */
        private static class FeedbackInput extends Group{
            TextField textField;

            {
                GroupUtil u = new GroupUtil(this);

                Image frame = RM.image("images/ui/set/youjian-kuang.png");
                u.addActorAndSize(frame);

                // The style uses a cursor drawable and no selection or background, so only the
                // frame image is drawn behind the text.
                TextField.TextFieldStyle style = new TextField.TextFieldStyle(
                        FontM.font(6),
                        UU.color(255, 237, 201),
                        RM.drawable("images/ui/common/DebugMouse.png"),
                        null,
                        null
                );
                style.cursor.setMinWidth(2);
                style.font.getData().setScale(0.5f);

                textField = new TextField("", style);
                textField.setAlignment(Align.topLeft);
                textField.setSize(getWidth(),getHeight());
                textField.setMaxLength(500);
                textField.setOnlyFontChars(false);
                textField.setStyle(style);
                textField.setMessageText(S.inputHere + "...");
                textField.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Hiding the field stops it from being hit again, because scene2d does not
                        // hit invisible actors, so this swap runs once per dialog.
                        textField.setText("");
                        textField.setVisible(false);
                        // Once the field is hidden, a tap on the frame brings the keyboard back.
                        frame.addListener(new ClickListener(){
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                textField.getOnscreenKeyboard().show(true);
                            }
                        });
                        FixLabel lb = LabelFactory.noBorder("", 30, UU.color(255, 237, 201));
                        lb.setTouchable(Touchable.disabled);
                        lb.pack();
                        lb.setWidth(getWidth());
                        lb.setWrap(true);
                        lb.setAlignment(Align.topLeft);
                        ScrollPane pane = new ScrollPane(lb);
                        // The pane and label ignore touches, so taps pass through to the frame.
                        pane.setTouchable(Touchable.disabled);
                        pane.setSize(getWidth(), getHeight());
                        ActorUtil.align(lb, Align.topLeft);
                        u.addActor(pane);

                        // mirror the hidden field's text into the scrolling label
                        lb.addAction(new TimeLoopAction(0.05f) {
                            @Override
                            public void loopCall() {
                                lb.setText(textField.getText());
                                // Scrolling to the label's full height keeps the newest lines in
                                // view as the text grows.
                                pane.setScrollY(lb.getHeight());
                            }
                        });
                    }
                });
                u.addActor(textField);
            }
        }
    }

    /**
     * Lets the player rename themselves and pick one of twelve avatars; both changes are written
     * straight to UserService.
     */
    private static class ProfileDialog extends BaseDialog{
        User user;
        DialogBox box;

        {
            isBlockBackKey = true;
            user = UserService.getUser();
            box = new DialogBox(480, 500, S.editProfile, this);
            box.getLbTitle().moveBy(0, -2);
            GroupUtil.addActor(uiRoot, box);

            buildNameField();

            buildAvatars();
        }

        /**
         * avatars
         */
        private void buildAvatars() {
            Image avatarBg = RM.image("images/ui/set/touxiang-di.png");
            GroupUtil.addActor(box, avatarBg, Align.bottom, 0, 55);
            Array<UserService.Avatar> avatars = new Array<>();

            Table table = new Table();
            // Builds avatars with ids 1 to 12 in a grid four wide; for example, i = 3 and i = 7
            // end the first and second rows.
            for (int i = 0; i < 12; i++) {
                UserService.Avatar avatar = new UserService.Avatar(i+1);
                // The current avatar starts with its hook and highlight shown, and it is
                // untouchable so it cannot be chosen again.
                if (i+1 == UserService.getUserAvatarId()){
                    avatar.getHook().setVisible(true);
                    avatar.getSelect().setVisible(true);
                    avatar.setTouchable(Touchable.disabled);
                }
                // The lambda reads avatars when it is clicked, not when it is created, so by then
                // the array holds all twelve.
                avatar.addListener(BtnClickGray.setClick(()->selectAvatar(avatar, avatars)));
                table.add(avatar).pad(5);
                avatars.add(avatar);
                if (i % 4 == (4-1)){
                    table.row();
                }
            }
            table.pack();
            box.addActor(table);

            ActorUtil.align(table, avatarBg);
        }

        private void buildNameField() {
            FixLabel name = LabelFactory.noBorder(S.name +":", 30, UU.color(255, 237, 201));
            name.pack();

            TextField.TextFieldStyle style = new TextField.TextFieldStyle(
                    FontM.font(6),
                    UU.color(255, 237, 201),
                    RM.drawable("images/ui/common/DebugMouse.png"),
                    null,
                    RM.drawable("images/ui/set/mingzi-di.png")
            );
            style.cursor.setMinWidth(2);
            // The field font starts at the label's scale; the block after the field is constructed
            // lowers it by 0.1.
            style.font.getData().setScale(name.getFontScaleX());
            TextField.TextFieldFilter filter = (textField, c) -> isNameChar(textField, c);
            TextField textField = new TextField(UserService.getUserName(), style);
            {
                style.font.getData().setScale(name.getFontScaleX() - 0.1f);
            }
            textField.setAlignment(Align.center);
            textField.setWidth(200);
            // The filter allows only the characters accepted by isNameChar, and names are capped
            // at 12 characters.
            textField.setTextFieldFilter(filter);
            textField.setMaxLength(12);
            textField.setStyle(style);

            Btn confirm = new BtnLabel(CommonImageFactory.btnGreen(105, 55), LabelFactory.greenBtnFixLabel(S.ok, 60, 40));
            confirm.setClick(actor -> saveName(textField, actor));

            Table table = new Table();
            table.add(name).padLeft(5);
            table.add(textField).pad(5).size(textField.getWidth(), textField.getHeight());
            table.add(confirm).pad(5);
            table.pack();
            GroupUtil.addActor(box,table, Align.top, 0, -60);
        }

        // only ASCII digits and letters are allowed in names
        private boolean isNameChar(TextField textField, char key) {
            return inRange(key, 48, 57)
                    || inRange(key, 65, 90)
                    || inRange(key, 97, 122)
                    ;
        }

        /**
         * Takes a float, so the char key widens and is compared by its code.
         */
        private boolean inRange(float key, int min, int max) {
            return key >= min && key <= max;
        }

        /**
         * Stores the chosen id and then marks only the matching avatar; for example, choosing id 5
         * shows the hook on 5 alone, disables 5 and enables the other eleven.
         */
        private static void selectAvatar(UserService.Avatar avatar, Array<UserService.Avatar> avatars){
            UserService.setUserAvatarId(avatar.getId());
            for (UserService.Avatar avatar1 : avatars) {
                avatar1.getHook().setVisible(avatar1.getId() == avatar.getId());
                avatar1.getSelect().setVisible(avatar1.getId() == avatar.getId());

                avatar1.setTouchable(
                        avatar1.getId() == avatar.getId()?Touchable.disabled:Touchable.enabled
                );
            }
        }

        /**
         * A blank or whitespace-only name shows an error tip and puts back the stored name; any
         * other text is saved as typed. The keyboard is hidden in both cases.
         */
        private static void saveName(TextField textField, Actor e) {
            if (textField.getText().trim().isEmpty()) {
                UU.tips(S.nameError);
                textField.setText(UserService.getUserName());
            }else{
                UserService.setUserName(textField.getText());
            }
            textField.getOnscreenKeyboard().show(false);
        }

        @Override
        protected void childLayoutUpdateAndFlushDialog() {

        }
    }

    /**
     * Confirmation box for deleting the account.
     */
    private static class DeleteAccountDialog extends BaseDialog{

        DeleteAccountDialog(){
            DialogBox box = new DialogBox(480, 320, S.notice, this);

            GroupUtil.addActor(uiRoot, box);
            GroupUtil.addActor(box, RM.image( "images/ui/c/set-gantanhao.png"), Align.top, 0, -70);

            GroupUtil.addActor(box,
                    FontM.lbUIBold(S.areYouSureToDeleteAllTheAccount, UU.color(254, 240, 205), 380, 35),
                    0, -45);

            Group group = U.groupUntransform();
            group.setSize(340, 75);
            GroupUtil.addActor(box, group, Align.bottom, Align.center, 0 , 12);

            Image greenImg = RM.imageNp("images/ui/c/delete-sure-anniu.png", 165,80, 40,40, 40,40);
            FixLabel lb = UIU.lbGreenBtn(S.yes, 125, 38);
            Btn delete = new BtnLabel(greenImg, lb);

            GroupUtil.addActor(group,delete, Align.left );
            // "Yes" clears all game data and then exits the game at once.
            delete.setClick(e -> {
                MainGame.instance.getAction().clearAllData();
                RBMainScreen.gameExit();
                System.out.println("Game Exit..");
            });

            Btn btnNo = UIU.btnGreen(165, S.no);
            GroupUtil.addActor(group, btnNo, Align.right);
            btnNo.setClick(e->{
                backCall(true);
            });
        }
    }

    /**
     * Icon button for an on/off setting; a close mark in the corner is visible while the setting
     * is off.
     */
    private static abstract class ToggleButton extends Group{
        GroupUtil util;
        ToggleButton(Image bg){
            util = new GroupUtil(this);

            util.addActorAndSize(bg);
            Image close = RM.image("images/ui/c/set-close.png");
            util.addActor(close, Align.bottomRight, 5, -5);
            // isOn is called from the constructor, so subclasses must answer it without relying on
            // their own fields; the anonymous subclasses here read only Saves.
            close.setVisible(!isOn());
            addListener(BtnClickGray.setClick(()->onToggleClick(close)));
        }

        /**
         * Flips the setting and then reads it back from isOn, so the mark shows the stored state
         * rather than an assumed one.
         */
        private void onToggleClick(Image close) {
            toggle();
            close.setVisible(!isOn());
        }

        abstract void toggle();

        abstract boolean isOn();
    }

}
