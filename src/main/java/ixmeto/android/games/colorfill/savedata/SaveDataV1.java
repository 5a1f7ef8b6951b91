/*
 * Plain holder for all progress that SaveDataManager loads and writes; each public field
 * corresponds to the JSON key of the same name.
 */
package ixmeto.android.games.colorfill.savedata;

public class SaveDataV1 {

	/**
	 * The version saveData writes and getSavedData understands.
	 */
	public static final int versionCode = 1;
	
	public LevelV1[] levels;
	public LevelV1[] specialLevels;
	public LevelV1[] blockLevels;
	public TimeTrialV1[] timeTrials;
	public boolean appRated;
	public boolean soundDisabled;
	public long completedStagesCounter;
	public InAppPurchasesData inAppPurchasesData;
	
	public SaveDataV1() {

	}
}
