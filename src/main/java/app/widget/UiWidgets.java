/*
 * Static factories for composite widgets: banners with an icon, price buttons, coin groups, and
 * close and help repeat buttons. Most return a PairedNode of a background button, a label and an
 * icon, where the label width is the button width minus padding and the icon width.
 */
package app.widget;

import app.ads2.Temp;
import app.ads2.UiFactory;
import app.core.ResourceManager;
import app.item.Item;
import app.ui.BaseDialog;
import app.ui2.PairedNode;
import app.ui2.PositionedNode;
import game.stage.Actor;
import game.util.StringUtil;
import ui.base.Button;
import ui.widgets.RepeatButton;

/**
 * UI 工具
 */
public class UiWidgets {

    /**
     * 创建广告条
     */
    public static PositionedNode createBanner(String text, float autoFitWidth) {
        // Uses a default height of 80.
        return createBannerAt(text, autoFitWidth, 80f);
    }

    /**
     * 创建广告条
     */
    public static PairedNode<Button> createBannerAt(String text, float fitWidth, float fitHeight) {
        var img = ResourceManager.createSpriteActor("images/ui/common/guanggao.png");
        var purchaseBtn = createBannerWithIcon(img, text, fitWidth, fitHeight);
        // The partner node is nudged down by 2.
        purchaseBtn.getPartner().translate(0, -2);
        return purchaseBtn;
    }

    public static PositionedNode createPriceLabel(int price, float autoFitWidth, float autoFitHeight) {
        // The price is in hundredths, so 199 becomes "$ 1.99".
        return UiFactory.createLabeledButton(autoFitWidth, autoFitHeight, StringUtil.formatString("$ %.2f", price / 100f));
    }

    /**
     * 创建关闭按钮
     */
    public static RepeatButton createToggleButton(BaseDialog dialog) {
        Button closeIcon = IconFactory.createCloseIcon();
        RepeatButton closeBtn = new RepeatButton(closeIcon);
        // The tapped actor is ignored; every tap calls tryHide(true) on the dialog.
        closeBtn.setListener(it -> markClosed(dialog, it));
        return closeBtn;
    }

    private static void markClosed(BaseDialog dialog, Actor a) {
        dialog.tryHide(true);
    }

    /**
     * 创建货币组
     */
    public static PairedNode<Button> createCoinLabel(String text, float fitWidth, float fitHeight) {
        Button moneyBg = UiFactory.createButton(fitWidth, fitHeight);
        var coinIcon = ResourceManager.createSpriteActor(Item.Coin.getImagePath());
        // The icon's y is fitHeight minus 26; a height of 80 gives 54.
        Temp.setY(coinIcon, fitHeight - 26);

        // Label size is fitWidth - 60 - icon width by fitHeight - 28; a 200 by 80 button with a
        // 40-wide icon gives 100 by 52.
        var coin = UiFactory.createLabel(text, fitWidth - 60 - coinIcon.getWidth(), fitHeight - 28.0f);
        coin.setSizeAndRefit(coin.getWidth(), coin.getHeight());
        return new PairedNode<>(moneyBg, coin, coinIcon);
    }

    public static PairedNode<Button> createVictoryCoinLabel(String text, float fitWidth, float fitHeight) {
        // Same layout as createCoinLabel, but the background is a particle actor.
        Button moneyBg = ResourceManager.createParticleActor("images/ui/game/victory/anniu-huang.png", fitWidth, fitHeight, 86, 78, 40, 30);
        var coinIcon = ResourceManager.createSpriteActor(Item.Coin.getImagePath());
        Temp.setY(coinIcon, fitHeight - 26);

        var coin = UiFactory.createLabel(text, fitWidth - 60 - coinIcon.getWidth(), fitHeight - 28.0f);
        coin.setSizeAndRefit(coin.getWidth(), coin.getHeight());
        return new PairedNode<>(moneyBg, coin, coinIcon);
    }

    /**
     * 创建货币组 (备用样式)
     */
    public static PairedNode<Button> createGemLabel(String text, float fitWidth, float fitHeight) {
        // Same geometry as createCoinLabel, using the alternate background and the alternate
        // label.
        Button moneyBg = UiFactory.createAltButton(fitWidth, fitHeight);
        var coinIcon = ResourceManager.createSpriteActor(Item.Coin.getImagePath());
        Temp.setY(coinIcon, fitHeight - 26);

        var coin = UiFactory.createLabelAlt(text, fitWidth - 60 - coinIcon.getWidth(), fitHeight - 28.0f);
        coin.setSizeAndRefit(coin.getWidth(), coin.getHeight());
        return new PairedNode<>(moneyBg, coin, coinIcon);
    }


    /**
     * 创建帮助按钮
     */
    public static RepeatButton createEmptyButton() {
        // No listener is set here, so the caller has to attach one.
        Button helpIcon = IconFactory.createHelpIcon();
        RepeatButton helpBtn = new RepeatButton(helpIcon);
        return helpBtn;
    }

    /**
     * 创建带图标的按钮
     */
    public static PairedNode<Button> createBannerWithIcon(Button moneyIcon, String text, float fitWidth, float fitHeight) {
        // 按钮
        Button purchaseBtn = UiFactory.createButton(fitWidth, fitHeight);

        // 按钮文本
        var purchaseText = UiFactory.createLabel(text, fitWidth - 40 - moneyIcon.getWidth(), 38f);

        // 返回对象
        return new PairedNode<>(purchaseBtn, purchaseText, moneyIcon);
    }

    /**
     * Alternate-style twin of createBannerWithIcon, with the same geometry.
     */
    public static PairedNode<Button> createBannerWithIconAlt(Button moneyIcon, String text, float fitWidth, float fitHeight) {
        // 按钮
        Button purchaseBtn = UiFactory.createAltButton(fitWidth, fitHeight);

        // 按钮文本
        var purchaseText = UiFactory.createLabelAlt(text, fitWidth - 40 - moneyIcon.getWidth(), 38f);

        // 返回对象
        return new PairedNode<>(purchaseBtn, purchaseText, moneyIcon);
    }
}
