/*
 * Display texts live here as public static Strings: top-level fields for general UI, plus four
 * nested classes for item names, item descriptions, tutorial hints and shooter skin names. Dialogs
 * such as GoldenJarMainDialog and RoseActiveDialog read a field at the moment they build a label,
 * often joining it with other text. A label built before I18nM overwrites a field keeps the
 * English default, because it holds the string it was given. Only shooter looks texts up by
 * number, through reflection, and it does this on every call.
 */
package com.badlogic.gdx.constants;

/**
 * The game's texts. Each field holds the English default and is overwritten by I18nM, which reads
 * values/strings_*.properties and sets the field of the same name; a key "A.b" sets field b of the
 * nested class A. The fields stay non-final so that reflection can set them. A name containing $ is
 * a format template for StringUtil.format.
 */
public class S {

	/**
	 * The top-level fields are sorted by character code: capitalised names first, then names
	 * starting with an underscore, then lower-case names. Keeping new fields in that order makes a
	 * key easy to find against the properties files.
	 */
	public static String BeginnerPack = "Beginner Pack";
	public static String Double = "Double";
	public static String Failed = "Failed";
	public static String Reward = "Reward";
	public static String YouGet = "You Get";
	/**
	 * continue and return are Java keywords, so these fields begin with an underscore. Their
	 * properties keys must begin with one too, or I18nM finds no field to set. RoseActiveDialog
	 * labels its green button with _continue.
	 */
	public static String _continue = "Continue";
	public static String _return = "Return";
	public static String activatedReward = "Activated Reward";
	public static String active = "Activate";
	public static String activeEnd = "Event ended";
	public static String activeKeepPass = "Keep Passing";
	public static String activeKeepPassInfo = "Pass levels in a row to get rewards";
	public static String activeToGetTreasure = "Activate to get treasure";
	public static String appUpdateInfo = "A new version is ready";
	public static String areYouSureToDeleteAllTheAccount = "Delete all account data?";
	public static String bottom = "Bottom";
	public static String buyRemoveADs = "Buy to remove ads";
	public static String cancel = "Cancel";
	public static String challenge = "Challenge";
	public static String chooseProps = "Choose props";
	public static String claim = "Claim";
	public static String claimBeforsNextClaimThis = "Claim the earlier rewards first";
	public static String claimX2 = "Claim x2";
	public static String claimed = "Claimed";
	public static String cloverGift = "Clover gift";
	public static String cloverHint = "Pass levels to get clovers";
	public static String cloverOffer = "Clover Offer";
	public static String cloverTitle = "Clover";
	public static String collectMedals = "Pass levels to collect medals";
	public static String collectStarToken = "Collect star tokens";
	public static String comingSoon = "Coming soon";
	public static String comment = "Rate Us";
	public static String contactUs = "Contact Us";
	public static String continue_to = "Keep signing in";
	public static String d = "d";
	public static String dailyRewards = "Daily Rewards";
	public static String day = "Day";
	/**
	 * The $ in the name marks this as a template. The text has one %s slot for the day value.
	 */
	public static String day$mute = "Day %s";
	public static String deleteAccount = "Delete account";
	public static String doYouLikeOurGame = "Do you like our game?";
	public static String editProfile = "Edit Profile";
	/**
	 * GoldenJarMainDialog shows this in place of its countdown when the end time is already past,
	 * that is, when the remaining time is 0 or less.
	 */
	public static String end = "End";
	public static String everyday1000Coin = "1000 coins every day";
	public static String exchangeAmazingGift = "Exchange gifts";
	public static String feedBack = "Feedback";
	public static String feelFreeTo = "Tell us what you think";
	public static String firstTry = "First Try";
	public static String free = "Free";
	public static String freeCoins = "Free Coins";
	public static String getClover = "Get clovers";
	public static String getRewardByAd = "Watch an ad to get the reward";
	public static String getTurnSpin = "%s more spins for a gift";
	public static String goldJar = "Gold Jar";
	public static String goldName = "Golden name";
	public static String goldenPass = "Golden Pass";
	public static String help = "Help";
	public static String howToUse = "How to use";
	public static String inputHere = "Input here";
	public static String lackOfClovers = "Not enough clovers";
	public static String lackOfCoins = "Not enough coins";
	/**
	 * GoldenJarMainDialog's ProgressTrack shows this text followed by ":" and the shown pass
	 * count. It rolls the number on every animation frame and keeps the same prefix, so a
	 * translation appears with no space before the colon.
	 */
	public static String level = "Level";
	public static String levelChallenge = "Level Challenge";
	public static String levelChallengeInfo = "Pass levels to get fire and rewards";
	public static String levelDataError = "Level data error";
	public static String limit = "Limit";
	public static String loadFail = "Load failed";
	public static String loading = "Loading";
	public static String lucky = "Lucky";
	public static String moreGame = "More Games";
	/**
	 * GoldenJarMainDialog uses this as the bordered title at the top of its full-screen
	 * background.
	 */
	public static String mysteriousGoldJar = "Mysterious Gold Jar";
	public static String name = "Name";
	public static String nameError = "Name error";
	public static String needMoreCoin = "Need more coins";
	public static String needMoreStars = "Need more stars";
	/**
	 * This is a template with one %s slot, like day$mute.
	 */
	public static String needPassLevel_$s = "Pass level %s to unlock";
	public static String no = "No";
	public static String noIntersititialAds = "No interstitial ads";
	public static String noVip = "Not VIP";
	public static String notice = "Notice";
	public static String ok = "OK";
	public static String onceOnly = "Once only";
	public static String onlyOne = "Only one purchase";
	public static String onlyOneGet = "Only once";
	public static String openStore = "Open Store";
	/**
	 * ProgressTrack labels each chest target with this text, then ":" and the amount. passHelp has
	 * the same default but its own key, so the two can be translated apart.
	 */
	public static String pass = "Pass";
	public static String passHelp = "Pass";
	public static String passLevel = "Pass levels";
	public static String passLevelJar = "Pass levels to fill the jar";
	/**
	 * RoseActiveDialog appends "!" in code, so a translation should not end with its own
	 * exclamation mark.
	 */
	public static String passLevelRose = "Pass levels to get roses";
	public static String passLevelStar = "Pass levels to get stars";
	public static String pause = "Pause";
	public static String payAdNoAdPleaseWait = "No ad now, please wait";
	public static String play = "Play";
	public static String pondPassHint = "Pass levels to go on";
	public static String pondQuest = "Pond Quest";
	public static String pondQuestHelp = "Pass levels to cross the pond";
	public static String privacyPolicy = "Privacy Policy";
	public static String quit = "Quit";
	public static String random = "Random";
	public static String randomProp1 = "Random prop";
	public static String ranking = "Ranking";
	public static String reachedLevelClaim = "Reach the level to claim";
	public static String receiveYourReward = "Receive your reward";
	public static String removeAd = "Remove ads";
	public static String retry = "Retry";
	public static String reviveCoinVip = "Revive coins";
	public static String reviveInfo = "Continue the game?";
	public static String reviveTitle = "Revive";
	public static String reward = "Reward";
	/**
	 * This is the title passed to RoseActiveDialog's 710 by 515 DialogBox.
	 */
	public static String roseRanking = "Rose Ranking";
	public static String score = "Score";
	public static String send = "Send";
	public static String setting = "Settings";
	public static String shop = "Shop";
	public static String skin = "Skin";
	public static String skipAdEveryday = "Skip ads every day";
	public static String spin = "Spin";
	public static String starSpin = "Star Spin";
	public static String start = "Start";
	public static String startPropHelp = "Use props before the level starts";
	public static String surviveInTime = "Survive in time";
	public static String tapToContinue = "Tap to continue";
	public static String timeIsUp = "Time is up";
	public static String top = "Top";
	public static String turnAgainTomorrow = "Spin again tomorrow";
	public static String turnExhausted = "No spins left";
	public static String unlockRewards = "Unlock rewards";
	/**
	 * The default ends with a space, so a number appended to it reads as "Unlock at level 5". A
	 * translation needs to keep a trailing separator for the same result.
	 */
	public static String unlock_at_level = "Unlock at level ";
	public static String update = "Update";
	/**
	 * The top-level vip and iName.vip are separate fields with separate keys, "vip" and
	 * "iName.vip". Translating one leaves the other unchanged.
	 */
	public static String vip = "VIP";
	public static String vipTime = "VIP time";
	public static String watchADgetFree = "Watch ad to get free";
	public static String winRankHelp2 = "Win levels to climb";
	public static String winRankHelp3 = "Losing a level ends the run";
	public static String winRankHelp4 = "Top players share the reward";
	public static String winRankHelp5 = "Good luck";
	public static String winRankInfo = "Win in a row to rank up";
	public static String winRankLose = "You lost the run";
	public static String winRankTipInfo = "Win levels in a row";
	public static String winRankTitle = "Win Rank";
	public static String winStreakInfo = "Win streak rewards";
	public static String yes = "Yes";
	public static String youCanActivateGP = "You can activate the Golden Pass";
	public static String youCanGetInstant = "You get at once";
	public static String youWillLose = "You will lose this level";

	/** 道具名称 */
	public static class iName {
		/**
		 * iInfo uses the same field names for the descriptions of these items, so one name pairs
		 * an item's name with its text, for example iName.gameProp2 and iInfo.gameProp2.
		 */
		public static String coin = "Coins";
		public static String doubleFlame = "Double Fire";
		public static String gameProp1 = "Thunder";
		public static String gameProp2 = "Bomb";
		public static String gameProp3 = "Meteor";
		public static String life = "Life";
		public static String none = "None";
		public static String reviveToken = "Revive Token";
		public static String startProp1 = "Lightning Ball";
		public static String startProp2 = "Frozen";
		public static String startProp3 = "Recharge";
		public static String vip = "VIP";
	}

	/** 道具说明 */
	public static class iInfo {
		/**
		 * Each text here is written to sit under the item name of the same field in iName.
		 */
		public static String coin = "Coins buy props";
		public static String doubleFlame = "Double fire for a while";
		public static String gameProp1 = "Clears balls with thunder";
		public static String gameProp2 = "Blows up nearby balls";
		public static String gameProp3 = "Meteors hit the balls";
		public static String life = "One life plays one level";
		public static String none = "Nothing";
		public static String reviveToken = "Revive once for free";
		public static String startProp1 = "Starts with lightning balls";
		public static String startProp2 = "Balls move slower at start";
		public static String startProp3 = "Starts with power charged";
	}

	/** 新手引导 */
	public static class guide {
		/**
		 * These are set through keys of the form "guide.<field>". A hint with two parts, such as
		 * the chomper, has one numbered field per step.
		 */
		public static String bird = "Free the bird";
		public static String birdEgg = "Hit the egg";
		public static String bubble = "Hit the bubble";
		public static String cage = "Break the cage";
		public static String chomperStep1 = "The chomper eats balls";
		public static String chomperStep2 = "Hit it to stop it";
		public static String closed = "This road is closed";
		public static String colorChange = "This ball changes color";
		public static String cover = "Clear the cover";
		public static String firstShoot = "Tap to shoot";
		public static String flower = "Hit the flower";
		public static String gem = "Collect the gem";
		public static String ice = "Break the ice";
		public static String lava = "Watch out for lava";
		public static String magic = "Magic ball";
		public static String ore = "Dig the ore";
		public static String shell = "Open the shell";
		public static String snow = "Clear the snow";
		public static String stone = "Break the stone";
		public static String tricolor = "Three color ball";
		public static String wood = "Break the wood";
	}

	/** 炮台皮肤名称 */
	public static class shooter {
		/**
		 * The numbering must stay unbroken from 0, because name(int) builds the field name from
		 * the id. A new skin id needs a matching nameN field here.
		 */
		public static String name0 = "Classic";
		public static String name1 = "Shooter 1";
		public static String name2 = "Shooter 2";
		public static String name3 = "Shooter 3";
		public static String name4 = "Shooter 4";
		public static String name5 = "Shooter 5";
		public static String name6 = "Shooter 6";
		public static String name7 = "Frog";
		public static String name8 = "Butterfly";
		public static String name9 = "Bird";
		public static String name10 = "Ox Cart";
		public static String name11 = "Pharaoh";

		/**
		 * The name of the skin with the given id, read from the field name<id>; an id without a field
		 * gives an empty name.
		 */
		public static String name(int id) {
			// getField finds only public fields. get(null) works here because every nameN is
			// static.
			try {
				// The field is read again on every call, so the result is whatever value I18nM
				// last set. For example, name(10) reads field name10 and returns "Ox Cart" unless
				// a translation has replaced it.
				return (String) shooter.class.getField("name" + id).get(null);
			} catch (Exception e) {
				// An id with no matching field, such as 12 or -1, makes getField throw
				// NoSuchFieldException, which is caught here.
				return "";
			}
		}
	}
}
