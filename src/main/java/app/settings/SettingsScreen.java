package app.settings;

import com.badlogic.gdx.constants.S;

import i.q_2;

import java.util.HashMap;

import app.layout.AnimUtil;
import app.layout.LayoutHelper;

import app.core.FontCache;
import app.core.Localizer;
import app.core.ResourceManager;
import app.core.SoundManager;

import app.ads2.BallList;
import app.ads2.DebugUtils;
import app.ads2.Temp;
import app.ads2.WidgetFactory;

import app.action.TimedAction;
import app.callback.Callback;
import app.challenge.ChallengeScreen;
import app.debug.DebugConfig;
import app.debug.DebugMenuScreen;
import app.home.HomeScreen;
import app.home.MainScene;
import app.input.ClickHandler;
import app.menu.AvatarManager;
import app.player.PlayerProfile;
import app.scene.ScreenManager;
import app.ui.BaseDialog;
import app.ui.GameApp;
import app.ui2.PairedNode;
import app.ui2.PositionedNode;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

import analytics.AnalyticsEvents;

import game.util.SceneUtil;
import game.util.StringUtil;

import s4.r_2;

import settings.SettingsHolder;

import ui.widgets.LockableTable;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

/**
 * Settings dialog for managing player profile, toggle/music options,
 * account actions, and optional debug/UI tools.
 */
public class SettingsScreen extends BaseDialog {
    // ==== Components =========================================================

    q4.e popup;                          // Language selection popup container
    LockableTable mainList;           //Settings table
    q4.b_2 closeButton;                  // Clickable area for closing language popup when clicked outside
    TitledDialog dialog;                 // Main dialog body
    LayoutHelper layout;                  // Layout manager for positioning UI parts.

   // ==== Construction =======================================================

    /**
     * Builds the full settings dialog by initializing layout helpers,
     * adding toggle buttons, profile section, account links, and
     * a hidden secret gesture action.
     */
    public SettingsScreen() {
        this.locked = true;

        // Build main dialog frame
        this.dialog = new TitledDialog(470.0f, 525.0f, S.setting, this);
        LayoutHelper.centerDialog(this.content3, this.dialog);

        // Prepare layout helper
        this.layout = new LayoutHelper(this.dialog);
        this.layout.bindTo(this.dialog);

        // Build UI sections
        addToggleButtons();
        // mainList is created here, and showDebugPanel relies on it when the language row is
        // clicked.
        addProfileSection();
        addAccountButtons();
        addSecretGesture();  // debug entry
    }

    // ==== Layout Buttons =====================================================

    /**
     * Creates a text button,
     * used for account-related actions like Delete or Privacy Policy.
     *
     * @param title   Text for the button
     * @param width   Panel width
     * @param height  Panel height
     * @param action  Callback executed on click
     * @return the button
     */
    private p7.e createLabelButton(String title, float width, float height, Callback action) {
        p7.e button = new p7.e(
                "[_]" + title + "[_]",
                new p7.b_2(FontCache.getFont(1))
        );

        button.R1().i0(0.5F, 0.5F);
        button.y.g(0).b = width;
        button.y.g(0).c = height;

        button.Q1();
        button.g0(ClickHandler.wrap(action));

        return button;
    }

    /**
     * Creates a horizontally aligned panel containing an icon and label,
     * used for avatar edit, language selection, and feedback entries.
     */
    private PairedNode<q4.b_2> createIconButton(q4.b_2 iconActor, String labelText) {

        PairedNode<q4.b_2> pairNode = new PairedNode<>(
                IconFactory.createMarker(305.0f, 80.0f),                               // background panel
                TextLabelBuilder.createPlainLabel(labelText, 150.0f, 35.0f),           // label
                iconActor                                                           // icon
        );

        // getPartner() is the icon, the same actor whose sprite addProfileSection swaps for the
        // avatar.
        LayoutHelper.alignTo(pairNode, pairNode.getPartner(),
                8,
                1, 75.0f, 0.0f);

        LayoutHelper.alignTo(pairNode, pairNode.getFrame(),
                16,
                1, -100.0f, 0.0f);

        return pairNode;
    }

    // ==== Secret Gesture =====================================================

    /**
     * Hidden gesture on the dialog content: swipe left, swipe right, then
     * swipe up opens the memory match game.
     * Also shows a small "[DEBUGSet]" label opening the debug menu if debugging is enabled.
     */
    private void addSecretGesture() {
        final q4.e contentGroup = this.dialog.getContentGroup();

        Temp.prepare(contentGroup);

        contentGroup.g0(new q4.g_2() {
            private float startY, startX;
            private int stage = 0;

            @Override
            public boolean i(q4.f_2 e, float x, float y, int pointer, int button) {
                // The press only records the start point; all of the gesture logic runs on
                // release, measured against it.
                startX = x;
                startY = y;
                return true;
            }

            @Override
            public void k(q4.f_2 e, float x, float y, int pointer, int button) {

                // A swipe counts only when it moves at least 140 along its own axis while drifting
                // less than 100 across it; anything in between falls through to the reset.
                final float thr = 140f;

                float diffX = x - startX;
                // diffY is positive when the release point has a lower y than the press point, so
                // the vertical test below checks that one direction only.
                float diffY = startY - y; // Y inverted

                if (diffY >= thr && Math.abs(diffX) < 100f) {
                    if (stage == 2) {
                        // The return skips the reset, so stage stays 2 and another qualifying
                        // vertical swipe opens the game again.
                        new MemoryMatchGame().showAndAdd();
                        return;
                    }
                } else if (Math.abs(diffY) < 100f) {

                    if (diffX < -thr) {
                        if (stage == 0) {
                            stage = 1;
                            return;
                        }
                    } else if (diffX > thr) {
                        if (stage == 1) {
                            stage = 2;
                            return;
                        }
                    }
                }

                // Any release that does not advance the sequence, including a plain tap or a swipe
                // out of order, starts it over from stage 0.
                stage = 0;
            }
        });

        // The debug label is added only if either flag is on when the dialog is built; it is not
        // added later if a flag changes.
        if (DebugUtils.enabled || DebugConfig.isShowFlag()) {

            q4.b_2 tag = FontCache.createSmallTintedLabel("[DEBUGSet]", q2.b_2.e);
            SceneUtil.enableTouch(tag);
            P1(tag);
            tag.t1(10f, 10f);

            tag.g0(new ClickHandler() {
                @Override
                public void onClick(q4.b_2 actor) {
                    new DebugMenuScreen().showAndAdd();
                }
            });
        }
    }

    // ==== Account Buttons ===================================================

    /**
     * Adds Delete Account and Privacy Policy buttons to bottom area.
     */
    private void addAccountButtons() {
        q4.e group = SceneUtil.createNonTouchableGroup();
        group.A1(420.0f, 60.0f);

        layout.place(group, 4, 2, 0, -20);

        // Left: Delete
        LayoutHelper.addAligned(group,
                createLabelButton(S.deleteAccount, 175, 30,
                        SettingsScreen::openDeleteConfirm),
                8);

        // Right: Privacy Policy
        LayoutHelper.addAligned(group,
                createLabelButton(S.privacyPolicy, 175, 30,
                        SettingsScreen::openPrivacyPolicy),
                16);
    }
    // ==== Toggle Buttons ===================================================

    /**
     * Creates music and sound effect toggle handlers,
     * plus an exit button for leaving the settings screen.
     */
    private void addToggleButtons() {

        ToggleButton musicToggle = new ToggleButton(ResourceManager.createSpriteActor("images/ui/set/set-yinyue.png")) {
            @Override
            boolean currentValue() {
                return SettingsHolder.getSettings().music.getBoolean(true);
            }

            @Override
            void applyChange() {
                // Both methods read with a default of true, so a missing key counts as on and the
                // first tap turns it off.
                boolean newValue = !SettingsHolder.getSettings().music.getBoolean(true);
                // The new value is stored and flushed before SoundManager is called.
                SettingsHolder.getSettings().music.putBoolean(newValue).flush();
                SoundManager.resumeAll2();
            }
        };

        ToggleButton soundToggle = new ToggleButton(ResourceManager.createSpriteActor("images/ui/set/set-yinxiao.png")) {
            @Override
            boolean currentValue() {
                return SettingsHolder.getSettings().effects.getBoolean(true);
            }

            @Override
            void applyChange() {
                boolean newValue = !SettingsHolder.getSettings().effects.getBoolean(true);
                SettingsHolder.getSettings().effects.putBoolean(newValue).flush();
                SoundManager.resumeAll2();
            }
        };

        RepeatButton exitButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/set/set-exit.png"));
        exitButton.setListener(actor -> openHome(actor));

        s4.p_2 row = new s4.p_2();
        row.r2(musicToggle).h(15);
        row.r2(soundToggle).h(15);
        row.r2(exitButton).h(15);
        row.q2();

        layout.placeAt(row, 2, 0, -50);
    }

    // ==== Profile Section ===================================================

    /**
     * Creates the profile editing row:
     *  - Avatar edit button
     *  - Language selector button
     *  - Feedback submission button
     *
     * Also updates the avatar icon after a profile change.
     */
    private void addProfileSection() {

        // Avatar edit row
        PairedNode<q4.b_2> avatarRow = createIconButton(
                ResourceManager.createSpriteActor(StringUtil.formatString("images/ui/avatar/%d.png", AvatarManager.getAvatarId())),
                S.editProfile
        );

        // The pulse is attached first, and the icon is then aligned again with the same offsets
        // used in createIconButton.
        AnimUtil.pulse(avatarRow.getPartner(), 0.9f, 1);

        // Reposition icon
        LayoutHelper.alignTo(avatarRow, avatarRow.getPartner(),
                8,
                1, 75.0f, 0.0f);

        // Update avatar image after delay
        avatarRow.getPartner().e0(new TimedAction(0.5f) {
            // Reloads the sprite for the current avatar id, so a change made in the profile editor
            // shows up in this row.
            @Override
            public void onTick() {
                ((s4.e) avatarRow.getPartner()).S1(
                        ResourceManager.getSprite(StringUtil.formatString(
                                "images/ui/avatar/%d.png",
                                AvatarManager.getAvatarId()
                        ))
                );
            }
        });

        // Open profile editor
        avatarRow.setListener((actor) -> openProfileEditor(actor));

        // Language selector row
        PairedNode<q4.b_2> languageRow = createIconButton(
                ResourceManager.createSpriteActor("images/ui/set/set-langguage-sanjiao.png"),
                Localizer.getLanguageName()
        );
        // This row opens the language popup; onDebugClicked only forwards to showDebugPanel.
        languageRow.setListener((actor) -> onDebugClicked(actor));

        // Feedback row
        PairedNode<q4.b_2> feedbackRow = createIconButton(
                ResourceManager.createSpriteActor("images/ui/set/set-rate-emailicon.png"),
                S.contactUs
        );
        feedbackRow.setListener((actor) -> openFeedback(actor));

        // Build vertical list of these rows
        mainList = new LockableTable();
        mainList.t2(30.0f);
        mainList.P1(avatarRow);
        mainList.P1(languageRow);
        mainList.P1(feedbackRow);
        mainList.q2();
        mainList.u2(false);
        languageRow.O1();

        layout.placeAt(mainList, 4, 0, 50);
    }

    // ==== Button Actions ===================================================

    /** Opens the "Delete account" confirmation dialog. */
    private static void openDeleteConfirm() {
        new DeleteAccountDialog().showAndAdd();
    }

    /** Opens the privacy-policy HTML page externally. */
    private static void openPrivacyPolicy() {
        i.j_2.f.a("https://policy.example/privacy.html");
    }

    /** Opens the exit dialog and hides this screen. */
    private void openHome(q4.b_2 actor) {
        // The exit dialog is shown before this screen starts to hide.
        new ExitDialog().showAndAdd();
        tryHide(true);
    }

    /** Opens the profile editor panel. */
    private static void openProfileEditor(q4.b_2 actor) {
        new ProfileScreen().showAndAdd();
    }

    /** Toggles the language selection popup. */
    private void onDebugClicked(q4.b_2 actor) {
        showDebugPanel();
    }

    /**
     * Shows the language popup above the language row, or removes it
     * if it is already shown. Built on first use.
     */
    private void showDebugPanel() {
        // The popup and its touch catcher are built once and kept, so later calls only attach or
        // detach them.
        if (popup == null) {
            popup = SceneUtil.createNonTouchableGroup();
            LayoutHelper.wrapContent(popup, new LanguagePanel());

            // Touch catcher behind the panel closes the popup
            closeButton = new q4.b_2();
            Temp.fillScreen(closeButton);
            closeButton.g0(new q4.g_2() {
                @Override
                public boolean i(q4.f_2 e, float x, float y, int pointer, int button) {
                    // Removes the popup on any press that reaches the catcher, then lets the base
                    // handler run as usual.
                    popup.c1();
                    return super.i(e, x, y, pointer, button);
                }
            });
            // Index 0 puts the full-screen catcher behind the panel, so touches on the panel reach
            // the panel first and only touches elsewhere close the popup.
            popup.R1(0, closeButton);
        }

        if (popup.O0()) {
            popup.c1();
        } else {
            // Insert just below the last row and attach to it
            mainList.R1(mainList.e2().b - 1, popup);
            AnimUtil.attachTo(popup,
                    (q4.b_2) mainList.e2().get(mainList.e2().b - 1),
                    2, 4, 0.0f, 30.0f);

            // Computed on every show, after the popup is attached, so the catcher uses the popup's
            // current placement.
            p3.m_2 origin = popup.M1(new p3.m_2(0.0f, 0.0f));
            closeButton.t1(origin.a, origin.b);
        }
    }

    /** Opens the feedback submission dialog. */
    private static void openFeedback(q4.b_2 actor) {
        new FeedbackScreen().showAndAdd();
    }

    @Override
    protected void onEnter() {
    }

    // ==== ProfileScreen ======================================================
    private static class ProfileScreen extends BaseDialog {

        PlayerProfile profile;  // Local player-info wrapper.
        TitledDialog dialog;    // Profile editing dialog box.

        // ---------------------------------------------------------------------
        // Constructor: Builds the name field and the avatar selection grid.
        // ---------------------------------------------------------------------
        ProfileScreen() {
            this.locked = true;
            this.profile = AvatarManager.getProfile();

            // Create dialog window and center it.
            this.dialog = new TitledDialog(480.0f, 500.0f, S.editProfile, this);
            this.dialog.getTitleLabel().Y0(0.0f, -2.0f);
            LayoutHelper.centerDialog(this.content3, this.dialog);

            buildNameField();   // username TextField
            buildAvatarGrid();  // avatar selection list
        }

        // ---------------------------------------------------------------------
        // Builds the grid of selectable avatar icons.
        // ---------------------------------------------------------------------
        private void buildAvatarGrid() {
            // Background avatar-frame
            s4.e frame = ResourceManager.createSpriteActor("images/ui/set/touxiang-di.png");
            LayoutHelper.addRelative(this.dialog, frame,
                    4,
                    0.0f, 55.0f);

            // Track all avatar items
            BallList<AvatarManager.AvatarItem> items = new BallList<>();

            // Grid container
            s4.p_2 grid = new s4.p_2();

            // Create 12 avatar options (4 per row)
            for (int i = 0; i < 12; ) {
                // Pre-increment gives avatar ids 1 to 12, and the checks below use that already
                // incremented value.
                final AvatarManager.AvatarItem avatarItem =
                        new AvatarManager.AvatarItem(++i);

                // Mark the currently selected avatar.
                if (i == AvatarManager.getAvatarId()) {
                    avatarItem.getCheckMark().E1(true);
                    avatarItem.getSelectedFrame().E1(true);
                    // The current avatar is disabled so clicking it again does nothing;
                    // selectAvatar keeps this rule when the selection moves.
                    avatarItem.C1(q4.i_2.disabled);
                }

                // Allow clicking to change avatar selection.
                avatarItem.g0(ClickHandler.wrap(() -> selectAvatar(avatarItem, items)));

                grid.r2(avatarItem).h(5.0f);
                items.add(avatarItem);

                // End row every 4 items.
                if (i % 4 == 0) {
                    // Rows end after i = 4, 8 and 12, which gives three rows of four; the break
                    // after 12 closes the last row.
                    grid.F2();
                }
            }

            grid.q2();
            this.dialog.P1(grid);

            // Center the grid within the avatar background.
            AnimUtil.centerOn(grid, frame);
        }

        // ---------------------------------------------------------------------
        // Creates the name input TextField + OK button.
        // ---------------------------------------------------------------------
        private void buildNameField() {

            // Label: "Name:"
            StyledLabel lbl = TextLabelBuilder.createLabel(S.name + ":", 30,
                    Temp.color(255.0f, 237.0f, 201.0f));
            lbl.Q1();

            // Text field style configuration.
            r_2.g_2 style = new r_2.g_2(
                    FontCache.getFont(6),
                    Temp.color(255.0f, 237.0f, 201.0f),
                    ResourceManager.getSprite("images/ui/common/DebugMouse.png"),
                    null,
                    ResourceManager.getSprite("images/ui/set/mingzi-di.png")
            );

            style.h.m(2.0f);
            style.a.p().m(lbl.T1());

            final ProfileScreen self = this;

            // Create TextField with filter restricting allowed characters.
            r_2 field = new r_2(AvatarManager.getPlayerName(), style);

            style.a.p().m(lbl.T1() - 0.1f);
            field.r2(1);
            field.F1(200.0f);

            // Character filter: alphanumeric only.
            r_2.f_2 filter =
                    (r_2 input, char c) -> self.acceptChar(input, c);

            field.z2(filter);
            field.t2(12);
            field.x2(style);

            // OK button to save the typed name.
            PositionedNode okButton = new PositionedNode(
                    IconFactory.createMarker(105.0f, 55.0f),
                    TextLabelBuilder.createPlainLabel(S.ok, 60.0f, 40.0f)
            );
            okButton.setListener((actor) -> validateName(field, actor));

            // Layout grid for label + text field + OK.
            s4.p_2 grid = new s4.p_2();
            grid.r2(lbl).m(5.0f);
            grid.r2(field).h(5.0f).s(field.G0(), field.t0());
            grid.r2(okButton).h(5.0f);
            grid.q2();

            // Position the name row near the top.
            LayoutHelper.addRelative(this.dialog, grid,
                    2,
                    0.0f, -60.0f);
        }

        // ---------------------------------------------------------------------
        // Utility: Checks if a value is within an inclusive numeric range.
        // ---------------------------------------------------------------------
        private boolean inRange(float value, int min, int max) {
            // Both bounds are included, so 48 and 57 themselves pass.
            return value >= min && value <= max;
        }

        // ---------------------------------------------------------------------
        // Handles avatar selection: stores it and highlights the new selection.
        // ---------------------------------------------------------------------
        private static void selectAvatar(AvatarManager.AvatarItem clicked,
                                         BallList<AvatarManager.AvatarItem> items) {
            // Store selected avatar.
            AvatarManager.setAvatarId(clicked.getAvatarIndex());

            // Update UI for all avatar items.
            for (AvatarManager.AvatarItem item : items) {
                // Every item is updated, and ids 1 to 12 are distinct, so exactly one item ends up
                // checked, framed and disabled: the one matching the clicked index.
                item.getCheckMark().E1(
                        item.getAvatarIndex() == clicked.getAvatarIndex()
                );
                item.getSelectedFrame().E1(
                        item.getAvatarIndex() == clicked.getAvatarIndex()
                );

                // Disable interactions on selected item.
                item.C1(
                        item.getAvatarIndex() == clicked.getAvatarIndex()
                                ? q4.i_2.disabled
                                : q4.i_2.enabled
                );
            }
        }

        // ---------------------------------------------------------------------
        // Filter for name input: accepts only alphanumeric characters.
        // ---------------------------------------------------------------------
        private boolean acceptChar(r_2 field, char c) {
            // Widened to float only to match inRange, and every char value is exact as a float.
            // Anything outside ASCII digits and letters, such as a space, an underscore or an
            // accented letter, is rejected.
            float v = c;
            // Allow digits, lowercase, uppercase.
            return inRange(v, 48, 57)   // 0–9
                    || inRange(v, 65, 90)  // A–Z
                    || inRange(v, 97, 122);// a–z
        }

        // ---------------------------------------------------------------------
        // Validates user-entered name and stores it in AvatarManager.
        // ---------------------------------------------------------------------
        private static void validateName(r_2 field, q4.b_2 actor) {

            // If empty -> error toast + reset
            if (field.g2().trim().isEmpty()) {
                // Blank means empty after trim, so a name made only of whitespace is refused and
                // the stored name is put back. A non-blank name is saved exactly as typed, without
                // trimming.
                Temp.showToast(S.nameError);
                field.y2(AvatarManager.getPlayerName());
            } else {
                // Save valid name.
                AvatarManager.setPlayerName(field.g2());
            }

            // Stop editing.
            field.f2().a(false);
        }

        @Override
        protected void onEnter() {
        }
    }

    // ==== Language Switch Panel ==========================================
    private static class LanguagePanel extends q4.e {
        LayoutHelper layout = new LayoutHelper(this);
        LanguageItem[] items = new LanguageItem[3]; // Up to 3 languages supported

        // --------------------------------------------------------------------------------
        // Constructor
        // --------------------------------------------------------------------------------
        LanguagePanel() {
            s4.e bg = ResourceManager.createSpriteActor("images/ui/set/set-nei-aoxiandi.png");
            this.layout.setBackground(bg);
            buildItems();
        }

        // --------------------------------------------------------------------------------
        // Build vertical list of languages
        // --------------------------------------------------------------------------------
        private void buildItems() {
            s4.p_2 menu = new s4.p_2();  // vertical list container

            final int count = Localizer.LANGUAGE_NAMES.length;

            for (int i = 0; i < count; i++) {
                LanguageItem item = new LanguageItem(Localizer.LANGUAGE_NAMES[i]);
                // items has three slots, so LANGUAGE_NAMES must have no more than three entries or
                // this store throws ArrayIndexOutOfBoundsException.
                items[i] = item;
                final int index = i;

                // Click listener for language switching
                item.g0(new t4.d_2() {
                    @Override
                    public void l(q4.f_2 event, float x, float y) {

                        // Update localization system
                        Localizer.setLanguage(index);

                        // Restart core screens to apply new UI strings
                        ScreenManager.getScreen(HomeScreen.class);
                        ScreenManager.removeScreen(MainScene.class);
                        ScreenManager.removeScreen(ChallengeScreen.class);
                    }
                });

                // Mark currently selected language
                if (Localizer.getLanguageIndex() == i) {
                    // Selection is applied after construction because the item's constructor
                    // always starts unchecked.
                    item.selected = true;
                    item.updateSelection();
                }

                menu.r2(item).p();
            }

            menu.q2();
            this.layout.setContent(menu, 4);
        }

        // ================================================================================
        // LANGUAGE ITEM CLASS
        // ================================================================================
        private static class LanguageItem extends q4.e {

            s4.e checkIcon;              // Checkmark showing current language
            boolean selected = false;   // Whether this language is active

            // ----------------------------------------------------------------------------
            // Constructor
            // ----------------------------------------------------------------------------
            LanguageItem(String label) {
                LayoutHelper layout = new LayoutHelper(this);

                // Show check icon if this language is currently active
                this.checkIcon = ResourceManager.createSpriteActor("images/ui/set/set-yuyan-xuanzhong.png");
                // selected is always false at this point, so the check starts hidden; callers set
                // selected and then call updateSelection() to show it.
                this.checkIcon.E1(selected);
                layout.setBackground(this.checkIcon);

                // Language display label
                ui.widgets.StyledLabel lbl =
                        TextLabelBuilder.createBitmapLabel(
                                label,
                                100.0f, 40.0f,
                                Temp.color(254.0f, 255.0f, 153.0f)
                        );

                S1(this.checkIcon, lbl);
                AnimUtil.fadeIn(lbl, 1);
            }

            // Updates checkmark visibility
            public void updateSelection() {
                this.checkIcon.E1(this.selected);
            }
        }
    }

    /**
     * Dialog for sending user feedback. Includes a scrollable text
     * input, live preview box, and Send button.
     */
    private static class FeedbackScreen extends BaseDialog {
        TitledDialog dialog;

        // ------------------------------------------------------------------
        // Constructor: Build the feedback dialog UI
        // ------------------------------------------------------------------
        FeedbackScreen() {
            locked = true;

            dialog = new TitledDialog(480.0f, 390.0f, S.feedBack, this);
            dialog.getTitleLabel().Y0(0.0f, -2.0f);
            LayoutHelper.placeCentered(content3, dialog, 0.0f, 50.0f);

            // Subtitle text (e.g. "Feel Free To!")
            StyledLabel subtitle = TextLabelBuilder.createLabel(
                    S.feelFreeTo + "!",
                    30,
                    Temp.color(255.0f, 236.0f, 203.0f)
            );

            // Position subtitle near top
            LayoutHelper.addRelative(dialog, subtitle,
                    2, 0.0f, -60.0f);

            // Build scrollable feedback text area
            FeedbackInput input = new FeedbackInput();
            LayoutHelper.addRelative(dialog, input,
                    1, 0.0f, -20.0f);

            // Create the "Send" button (marker icon + label)
            PositionedNode sendButton = new PositionedNode(
                    IconFactory.createMarker(240.0f, 80.0f),
                    TextLabelBuilder.createPlainLabel(S.send, 240.0f, 45.0f)
            );

            // Add "Send" button at the bottom of the dialog
            LayoutHelper.addPadded(
                    dialog, sendButton,
                    4,
                    1,
                    0.0f, 12.0f
            );

            // Handle button click
            sendButton.setListener((actor) -> sendFeedback(input, actor));
        }

        // ------------------------------------------------------------------
        // Called when the Send button is clicked
        // ------------------------------------------------------------------
        private void sendFeedback(FeedbackInput input, q4.b_2 actor) {

            // Disable keyboard focus
            input.textField.f2().a(false);

            // Ignore empty input
            if (input.textField.g2().isEmpty())
                return;

            // Build analytics parameters
            HashMap<String, Object> params = new HashMap<>();
            // Only zero-length text was skipped above, and the keyboard is closed even then. The
            // text goes to analytics exactly as typed, without trimming.
            params.put("userId", AvatarManager.getSavedName());
            params.put("content", input.textField.g2());

            // Log to analytics system
            AnalyticsEvents.getSink().send("Contact", params);

            // Remove dialog
            c1();
        }

        @Override
        protected void onEnter() {
        }

        // ------------------------------------------------------------------
        // Custom widget: Scrollable input + preview box
        // ------------------------------------------------------------------
        private static class FeedbackInput extends q4.e {

            r_2 textField;

            // ---------------------------------------------------------------
            // Constructor: Builds the framed text input; on first click it is
            // replaced by a scrolling preview of the typed text
            // ---------------------------------------------------------------
            FeedbackInput() {
                LayoutHelper layout = new LayoutHelper(this);

                // Frame background behind the input
                s4.e bg = ResourceManager.createSpriteActor("images/ui/set/youjian-kuang.png");
                layout.setBackground(bg);

                // Text input style (font, color, cursor)
                r_2.g_2 style = new r_2.g_2(
                        FontCache.getFont(6),
                        Temp.color(255.0f, 237.0f, 201.0f),
                        ResourceManager.getSprite("images/ui/common/DebugMouse.png"),
                        null, null
                );

                style.h.m(2.0f);
                style.a.p().m(0.5f);

                // Create text input field
                textField = new r_2("", style);
                textField.r2(10);
                textField.A1(this.G0(), this.t0());
                textField.t2(500);
                textField.v2(false);
                textField.x2(style);
                textField.u2(S.inputHere + "...");

                // ---------------------------------------------------------------
                // Click listener for input field
                // ---------------------------------------------------------------
                textField.g0(new t4.d_2() {

                    @Override
                    public void l(q4.f_2 event, float x, float y) {
                        super.l(event, x, y);

                        // Clear text and hide the field; the preview shows its text
                        textField.y2("");
                        // The field is hidden but still takes input; the frame click below gives
                        // it keyboard focus again.
                        textField.E1(false);

                        // Clicking the frame brings the input back
                        bg.g0(new t4.d_2() {
                            @Override
                            public void l(q4.f_2 e, float x, float y) {
                                super.l(e, x, y);
                                textField.f2().a(true);
                            }
                        });

                        // Scrollable preview container
                        ui.widgets.StyledLabel previewLabel =
                                TextLabelBuilder.createLabel(
                                        "",
                                        30,
                                        Temp.color(255.0f, 237.0f, 201.0f)
                                );

                        // Disabled so the preview does not take the click meant for the frame
                        // underneath.
                        previewLabel.C1(q4.i_2.disabled);
                        previewLabel.Q1();
                        previewLabel.F1(FeedbackInput.this.G0());
                        previewLabel.f2(true);
                        previewLabel.Y1(10);

                        // Create scroller
                        s4.k_2 scroller = new s4.k_2(previewLabel);
                        scroller.C1(q4.i_2.disabled);
                        // The scroller takes the same size as the input area so the preview fills
                        // the same frame.
                        scroller.A1(FeedbackInput.this.G0(),
                                FeedbackInput.this.t0());

                        AnimUtil.fadeIn(previewLabel, 10);

                        // Add preview box to layout
                        layout.add(scroller);

                        // Continuously update preview text as user types
                        previewLabel.e0(new TimedAction(0.05f) {
                            @Override
                            public void onTick() {
                                // Each tick copies the field text into the preview and passes the
                                // label's new height to the scroller.
                                previewLabel.d2(textField.g2());
                                scroller.Q2(previewLabel.t0());
                            }
                        });
                    }
                });

                // Add text input to layout
                layout.add(textField);
            }
        }
    }

    // ==== Delete Account Dialog ==================================================
    private static class DeleteAccountDialog extends BaseDialog {

        DeleteAccountDialog() {

            // Main dialog window
            TitledDialog dialog = new TitledDialog(480.0f, 320.0f, S.notice, this);
            LayoutHelper.centerDialog(content3, dialog);

            // Warning icon near the top
            s4.e triangleIcon = ResourceManager.createSpriteActor("images/ui/c/set-gantanhao.png");
            LayoutHelper.addRelative(dialog, triangleIcon,
                    2, 0.0f, -70.0f);

            // Message text
            StyledLabel textLabel = FontCache.createSmallPositionedLabel(
                    S.areYouSureToDeleteAllTheAccount,
                    Temp.color(254.0f, 240.0f, 205.0f),
                    380.0f, 35.0f
            );
            LayoutHelper.placeCentered(dialog, textLabel, 0.0f, -45.0f);

            // Bottom action layout (Yes / No buttons container)
            q4.e bottomContainer = SceneUtil.createNonTouchableGroup();
            bottomContainer.A1(340.0f, 75.0f);
            LayoutHelper.addPadded(dialog, bottomContainer,
                    4,
                    1,
                    0.0f, 12.0f);

            // ------------------------------------------------------------------
            // YES button (left)
            // ------------------------------------------------------------------
            s4.e yesButtonFrame = ResourceManager.createParticleActor(
                    "images/ui/c/delete-sure-anniu.png",
                    165.0f, 80.0f,
                    40, 40, 40, 40
            );
            StyledLabel yesLabel = WidgetFactory.createLabelSized(S.yes, 125.0f, 38.0f);

            PositionedNode yesButton = new PositionedNode(yesButtonFrame, yesLabel);
            yesButton.setListener((actor) -> exitGame(actor));

            LayoutHelper.addAligned(bottomContainer, yesButton,
                    8);

            // ------------------------------------------------------------------
            // NO button (right)
            // ------------------------------------------------------------------
            RepeatButton noButton = WidgetFactory.createButton(165.0f, S.no);
            noButton.setListener((actor) -> onCancel(actor));

            LayoutHelper.addAligned(bottomContainer, noButton,
                    16);
        }

        // ------------------------------------------------------------------
        // Called when the user confirms deletion (YES)
        // ------------------------------------------------------------------
        private static void exitGame(q4.b_2 actor) {
            q_2.q.n().t();

            // Shut the game down
            GameApp.shutdown();

            System.out.println("Game Exit..");
        }

        // ------------------------------------------------------------------
        // Called when "No" button is pressed
        // ------------------------------------------------------------------
        private void onCancel(q4.b_2 actor) {
            this.tryHide(true);
        }
    }

    // ==== Toggle Button (Sound / Music Switch) ================================
    private abstract static class ToggleButton extends q4.e {

        LayoutHelper layout;

        // ----------------------------------------------------------------------
        // Uses the given icon, adds an "X" overlay, and binds click behavior.
        // ----------------------------------------------------------------------
        ToggleButton(s4.e icon) {

            this.layout = new LayoutHelper(this);

            // Background icon (e.g., sound icon or music icon)
            this.layout.setBackground(icon);

            // Small "X" icon drawn over toggle button
            s4.e closeIcon = ResourceManager.createSpriteActor("images/ui/c/set-close.png");
            this.layout.placeAt(closeIcon,
                    20,
                    5.0f, -5.0f);

            // Hide "X" if value currently = true
            closeIcon.E1(!currentValue());

            // Clicking triggers toggle
            final ToggleButton self = this;
            this.g0(ClickHandler.wrap(() ->
                    {
                        self.onToggle(closeIcon);
                    }
            ));
        }

        // ----------------------------------------------------------------------
        // Called when user taps the button
        // → toggles stored value
        // → updates "X" visibility
        // ----------------------------------------------------------------------
        private void onToggle(s4.e closeIcon) {
            // The store is changed first and then read back, so the X follows the saved value
            // rather than the old one.
            this.applyChange();
            closeIcon.E1(!currentValue());
        }

        // Implemented in subclasses to flip stored flag
        abstract void applyChange();

        // Implemented in subclasses to return current-state flag
        abstract boolean currentValue();
    }
}
