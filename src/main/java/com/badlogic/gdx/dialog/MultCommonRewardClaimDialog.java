/*
 * Shows a reward's items in a popping grid under a "Reward" title and offers two ways to claim
 * them. The plain claim button appears after a 2-second delay and grants the reward once. The
 * video-ad button grants it doubled, but only after the ad reports success. Both paths go through
 * claimAndHide, which starts closing the dialog, sends the multiplied reward to
 * RewardU.claimToCoinBox and, when that finishes, passes the multiplier to rewardDoneCallBack. The
 * two constructors differ only in storing parameter, which adClick forwards to the ad call when it
 * is not null.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/** 通用的奖励领取 */
public class MultCommonRewardClaimDialog extends BaseDialog{
	Group dialogBox,itemG;
	ItemDatas reward;
	BtnLabel btnClaim,btnAdClaim;
	String pos,parameter;
	CallBackObj<Integer> rewardDoneCallBack;// 参数为领取倍数
	
	public MultCommonRewardClaimDialog(String pos,ItemDatas reward,CallBackObj<Integer> rewardDoneCallBack) {
		this.reward=reward;
		this.pos=pos;
		this.rewardDoneCallBack=rewardDoneCallBack;
		isBlockBackKey=true;
		mask.getColor().a=0.9f;
		dialogBox=U.groupUntransform();
		// dialogBox is sized to the whole dialog, and each layout pass re-centres it.
		dialogBox.setSize(getWidth(),getHeight());
		uiRoot.addActor(dialogBox);		
		initDialogBox();
	}
	public MultCommonRewardClaimDialog(String pos,ItemDatas reward,CallBackObj<Integer> rewardDoneCallBack,String parameter) {
		this.reward=reward;
		this.pos=pos;
		this.parameter=parameter;
		this.rewardDoneCallBack=rewardDoneCallBack;
		isBlockBackKey=true;
		mask.getColor().a=0.9f;
		dialogBox=U.groupUntransform();
		dialogBox.setSize(getWidth(),getHeight());
		uiRoot.addActor(dialogBox);		
		initDialogBox();
	}
	@Override
	public void childLayoutUpdateAndFlushDialog() {
		U.centerBy(dialogBox, this);
	}
	private void initDialogBox() {
		// The title row sits 140 px below the top of dialogBox. One ornament is placed 25 px to
		// the left of the label and one 25 px to its right.
		float y = dialogBox.getHeight()-140;
		
		FixLabel label = UIU.lbBold(S.Reward, 40, UU.color(0xfc,0xe1,0x5b));
		label.setBorder(2, UU.color(0x96,0x14,0x0c));
		dialogBox.addActor(label);
		U.resizeLabel(label);
		label.setPosition(dialogBox.getWidth()/2,y,Align.center);
		
		Actor act = RM.image("images/ui/reward/shiping-shuangbei-zhuangshi.png");
		dialogBox.addActor(act);
		act.setPosition(label.getX()-25, y, Align.right);
		// The left copy is mirrored so that the two ornaments face the title.
		act.setScaleX(-1);
		
		act = RM.image("images/ui/reward/shiping-shuangbei-zhuangshi.png");
		dialogBox.addActor(act);
		act.setPosition(label.getRight()+25, y, Align.left);
		
		addShowItems();
		{
			btnClaim = UIU.btnGreen(220, S.claim);
			btnClaim.getChildren().get(0).setVisible(false);
			dialogBox.addActor(btnClaim);
			btnClaim.setPosition(dialogBox.getWidth()/2, 130, Align.top);
			// The plain claim button stays invisible for its first 2 seconds, so at first only the
			// doubled ad claim can be tapped.
			btnClaim.setVisible(false);
			btnClaim.addAction(Actions.delay(2, Actions.visible(true)));
			
			btnClaim.setClick(new CallBackObj<Actor>(){
				@Override
				public void call(Actor u) {
					claimAndHide(1);
				}
			});
		}
		{
			btnAdClaim = UIU.btnFree(220);
			btnAdClaim.getLbTxt().setText(S.claimX2);
			btnAdClaim.getLbTxt().resetSizeFill(105, 35);
			LayoutU.LayoutHChildWidth(btnAdClaim.getWidth(), btnAdClaim.getWidth()/2-10, btnAdClaim.getHeight()/2, 
					btnAdClaim.getChildren().get(1), btnAdClaim.getLbTxt());
			dialogBox.addActor(btnAdClaim);				
			// The ad button's centre sits at y 190, above the plain button, whose top edge is at
			// 130.
			btnAdClaim.setPosition(dialogBox.getWidth()/2, 130+60, Align.center);	
			btnAdClaim.setClick(new CallBackObj<Actor>(){
				@Override
				public void call(Actor u) {
					adClick();
				}
			});
		}
	}
	private void addShowItems() {
		itemG = U.groupUntransform();
		// The container holds up to four 205 px columns. For example, 3 items give a width of 615
		// and 7 items give 820.
		float sx = Math.min(4, reward.items.size)*205;
		itemG.setSize(sx, 260);
		dialogBox.addActor(itemG);
		itemG.setPosition(getWidth()/2, getHeight()/2+35,Align.center );
		
		for (int i = 0; i < reward.items.size; i++) {
			ItemData itemdata = reward.items.get(i);
			Group group = U.groupUntransform();
			group.setSize(125,125);
			Actor frame = RM.image("images/ui/reward/shiping-shuangbei-daojudi.png");
			frame.setOrigin(Align.center);
			group.addActor(frame);
			U.centerBy(frame, group);
			
			// This local shadows the field. Each item is 90×90, starts at scale 0 and grows to 1.2
			// in 0.2 s, while its frame pops from 0 to 1 in 0.1 s.
			ItemGroup itemG = new ItemGroup(itemdata,90,90);
			itemG.setTransform(true);
			itemG.setOrigin(Align.center);
			group.addActor(itemG);
			U.centerBy(itemG, group);
			itemG.setScale(0);
			itemG.addAction(Actions.scaleTo(1.2f, 1.2f,0.2f));
			
			// Each group is inserted at index 0, so the container holds the items in the reverse
			// order of reward.items.
			this.itemG.addActorAt(0, group);
			frame.setScale(0);
			frame.addAction(Actions.scaleTo(1f, 1f,0.1f));
		}
		GameRES.Sound.playExtraScoreSE();
		// The row count is the ceiling of the item count divided by 6. For example, 7 items give 2
		// rows, which makes the container 360 tall and centres it at half height instead of 35 px
		// above it, while 6 items stay in 1 row.
		int row = itemG.getChildren().size/ 6 +(itemG.getChildren().size % 6!=0?1:0);
		if(row>1){
			itemG.setHeight(360);
			itemG.setY(getHeight()/2, Align.center);
		}
		LayoutU.splitChildHorizon(itemG, row);
	}
	protected void claimAndHide(final int m){
		// The dialog starts closing before the claim. rewardDoneCallBack runs only after the claim
		// action calls back, and it receives m (1 for a plain claim, 2 for an ad claim).
		backCall(true);
		RewardU.claimToCoinBox(reward.multReward(m), new CallAction() {
			@Override
			public void call() {
				if(rewardDoneCallBack!=null) rewardDoneCallBack.call(m);
			}
		});
	}
	/**
	 * Only a non-null true result grants the doubled reward. If the ad returns false or null,
	 * nothing happens and the dialog stays open.
	 */
	private void adClick(){
		if (parameter == null) {
			ADU.showVideoAD(pos, new CallBackObj<Boolean>() {
				@Override
				public void call(Boolean u) {
					if (u != null && u) {
						claimAndHide(2);
					}
				}
			});
		}else{
			ADU.showVideoAD(pos, new CallBackObj<Boolean>() {
				@Override
				public void call(Boolean u) {
					if (u != null && u) {
						claimAndHide(2);
					}
				}
			}, parameter);
		}
	}
}
