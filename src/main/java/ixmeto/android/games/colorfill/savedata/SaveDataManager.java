/*
 * Loads and stores the game's progress as one JSON string under the "saveData" key of libGDX
 * preferences, and builds level and time-trial lists from bundled layout assets. getSavedData
 * first builds the current layout of main, special and block levels plus time trials with default
 * scores. It then copies in saved values for entries whose keys still match, so progress survives
 * layout changes for entries that remain. saveData writes a SaveDataV1 back in the same JSON
 * shape, and eraseData drops it so the next load returns defaults. The layout readers share one
 * asset shape: a "stages" array whose pieces and levels values are strings.
 */
package ixmeto.android.games.colorfill.savedata;

import ixmeto.android.games.colorfill.enums.LevelDifficulty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SaveDataManager {

	// for android we can use the preferences system
	Preferences prefs = Gdx.app.getPreferences("preferences");

	/**
	 * 
	 * @return the current layout merged with the saved data, the default data if nothing is saved,
	 *         or null if the saved data has an unknown version.
	 */
	@SuppressWarnings("unchecked")
	public SaveDataV1 getSavedData() {
		// get the current layout
		LevelV1[] levelsList = getLevelsListV1();
		// The main and special lists come back null when their asset can't be read or parsed, and
		// the merging below skips a null list; the block reader has no such catch, so its failure
		// propagates out of this method.
		LevelV1[] specialLevelsList = getSpecialLevelsListV1();
		LevelV1[] blockLevelsList = getBlockLevelsListV1();
		InAppPurchasesData inAppPurchasesData = new InAppPurchasesData();
		SaveDataV1 saveData = new SaveDataV1();

		// get the time trial list for the current layout
		TimeTrialV1[] timeTrialList = getTimeTrialList();

		JSONObject jsonObject;
		String savedString = prefs.getString("saveData");

		// if there is nothing saved, just return the levels layout with default values
		if (savedString == null || "".equals(savedString)) {
			// With nothing saved, the layout arrays keep whatever defaults their entries were
			// built with, and a null list stays null in the result.
			saveData.levels = levelsList;
			saveData.specialLevels = specialLevelsList;
			saveData.blockLevels = blockLevelsList;
			saveData.timeTrials = timeTrialList;
			saveData.appRated = false;
			saveData.soundDisabled = false;
			saveData.completedStagesCounter = 0;
			saveData.inAppPurchasesData = inAppPurchasesData;
			return saveData;
		}

		// json-simple yields Long for whole numbers and Boolean for true/false, which is why every
		// value below is cast to those types.
		jsonObject = (JSONObject) JSONValue.parse(savedString);
		JSONObject saveDataJson = (JSONObject) jsonObject.get("saveData");
		Long dataVersion = (Long) saveDataJson.get("version");

		// The Long is unboxed and compared numerically with the int constant, so a stored 1
		// matches; any other version skips merging and the method returns null.
		if (dataVersion == SaveDataV1.versionCode) {
			// get saveData elements
			JSONArray savedLevelsJsonArray = (JSONArray) saveDataJson.get("levels");
			JSONArray savedSpecialLevelsJsonArray = (JSONArray) saveDataJson.get("specialLevels");
			JSONArray savedBlockLevelsJsonArray = (JSONArray) saveDataJson.get("blockLevels");
			JSONArray timeTrialsArray = (JSONArray) saveDataJson.get("timeTrials");
			JSONObject inAppPurchasesDataJson = (JSONObject) saveDataJson.get("inAppPurchasesData");
			// These three keys are optional, so a save written without them loads as false, false
			// and 0.
			boolean appRated = false;
			boolean soundDisabled = false;
			long completedStagesCounter = 0;
			if (saveDataJson.get("appRated") != null) {
				appRated = (Boolean) saveDataJson.get("appRated");
			}
			if (saveDataJson.get("soundDisabled") != null) {
				soundDisabled = (Boolean) saveDataJson.get("soundDisabled");
			}
			if (saveDataJson.get("completedStagesCounter") != null) {
				completedStagesCounter = (Long) saveDataJson.get("completedStagesCounter");
			}

			// match and set data between current layout and savedData
			if (levelsList != null && savedLevelsJsonArray != null) {
				for (int i = 0; i < levelsList.length; i++) {
					for (int j = 0; j < savedLevelsJsonArray.size(); j++) {
						JSONObject levelJson = (JSONObject) savedLevelsJsonArray.get(j);

						// Every saved entry needs pieces and level, since both are unboxed before
						// the match; highScore and passed are read only after a match.
						long savedPieces = (Long) levelJson.get("pieces");
						long savedLevel = (Long) levelJson.get("level");

						if (savedPieces == levelsList[i].pieces && savedLevel == levelsList[i].level) {
							long savedHighScore = (Long) levelJson.get("highScore");
							boolean savedPassed = (Boolean) levelJson.get("passed");
							levelsList[i].highScore = savedHighScore;
							levelsList[i].passed = savedPassed;
						}
					}
				}
			}

			// match and set data between current layout and savedData
			if (specialLevelsList != null && savedSpecialLevelsJsonArray != null) {
				for (int i = 0; i < specialLevelsList.length; i++) {
					for (int j = 0; j < savedSpecialLevelsJsonArray.size(); j++) {
						JSONObject levelJson = (JSONObject) savedSpecialLevelsJsonArray.get(j);

						long savedPieces = (Long) levelJson.get("pieces");
						long savedLevel = (Long) levelJson.get("level");

						if (savedPieces == specialLevelsList[i].pieces && savedLevel == specialLevelsList[i].level) {
							long savedHighScore = (Long) levelJson.get("highScore");
							boolean savedPassed = (Boolean) levelJson.get("passed");
							specialLevelsList[i].highScore = savedHighScore;
							specialLevelsList[i].passed = savedPassed;
						}
					}
				}
			}

			// match and set data between current layout and savedData
			if (blockLevelsList != null && savedBlockLevelsJsonArray != null) {
				for (int i = 0; i < blockLevelsList.length; i++) {
					for (int j = 0; j < savedBlockLevelsJsonArray.size(); j++) {
						JSONObject levelJson = (JSONObject) savedBlockLevelsJsonArray.get(j);

						long savedPieces = (Long) levelJson.get("pieces");
						long savedLevel = (Long) levelJson.get("level");

						if (savedPieces == blockLevelsList[i].pieces && savedLevel == blockLevelsList[i].level) {
							long savedHighScore = (Long) levelJson.get("highScore");
							boolean savedPassed = (Boolean) levelJson.get("passed");
							blockLevelsList[i].highScore = savedHighScore;
							blockLevelsList[i].passed = savedPassed;
						}
					}
				}
			}

			// match and set data between current layout and savedData
			if (timeTrialList != null && timeTrialsArray != null) {
				for (int i = 0; i < timeTrialList.length; i++) {
					for (int j = 0; j < timeTrialsArray.size(); j++) {
						JSONObject obj = (JSONObject) timeTrialsArray.get(j);

						long savedPieces = (Long) obj.get("pieces");
						long savedTime = (Long) obj.get("time");
						long savedHighScore = (Long) obj.get("highScore");

						if (savedPieces == timeTrialList[i].pieces && savedTime == timeTrialList[i].time) {
							timeTrialList[i].pieces = savedPieces;
							timeTrialList[i].time = savedTime;
							timeTrialList[i].highScore = savedHighScore;
						}
					}
				}
			}

			// When the purchases object is present, both flags are overwritten from it; otherwise
			// the freshly constructed InAppPurchasesData is returned as is.
			if (inAppPurchasesDataJson != null) {
				inAppPurchasesData.removeAdsPurchased = ((Boolean) inAppPurchasesDataJson.get("removeAdsPurchased"));
				inAppPurchasesData.unlockStagesPurchased = ((Boolean) inAppPurchasesDataJson.get("unlockStagesPurchased"));
			}

			// set the return values
			saveData.levels = levelsList;
			saveData.specialLevels = specialLevelsList;
			saveData.blockLevels = blockLevelsList;
			saveData.timeTrials = timeTrialList;
			saveData.appRated = appRated;
			saveData.soundDisabled = soundDisabled;
			saveData.completedStagesCounter = completedStagesCounter;
			saveData.inAppPurchasesData = inAppPurchasesData;
		} else {
			return null;
		}

		return saveData;
	}

	/**
	 * Stores the save data as JSON in the preferences.
	 */
	@SuppressWarnings("unchecked")
	public void saveData(SaveDataV1 saveData) {
		// Every array and inAppPurchasesData in the argument must be non-null, because each is
		// dereferenced without a check. The output mirrors the shape getSavedData reads, with
		// entries kept in array order.
		JSONArray levelsJSONArray = new JSONArray();
		JSONArray specialLevelsJSONArray = new JSONArray();
		JSONArray blockLevelsJSONArray = new JSONArray();
		JSONArray timeTrialJSONArray = new JSONArray();

		// create array of jsonObjects
		int i;

		// Each level is written with its full (pieces, level) key so a later load can match it
		// against whatever layout is current then.
		for (i = 0; i < saveData.levels.length; i++) {
			JSONObject levelJson = new JSONObject();

			levelJson.put("pieces", saveData.levels[i].pieces);
			levelJson.put("level", saveData.levels[i].level);
			levelJson.put("highScore", saveData.levels[i].highScore);
			levelJson.put("passed", saveData.levels[i].passed);

			levelsJSONArray.add(levelJson);
		}
		
		for (i = 0; i < saveData.specialLevels.length; i++) {
			JSONObject levelJson = new JSONObject();

			levelJson.put("pieces", saveData.specialLevels[i].pieces);
			levelJson.put("level", saveData.specialLevels[i].level);
			levelJson.put("highScore", saveData.specialLevels[i].highScore);
			levelJson.put("passed", saveData.specialLevels[i].passed);

			specialLevelsJSONArray.add(levelJson);
		}
		
		for (i = 0; i < saveData.blockLevels.length; i++) {
			JSONObject levelJson = new JSONObject();

			levelJson.put("pieces", saveData.blockLevels[i].pieces);
			levelJson.put("level", saveData.blockLevels[i].level);
			levelJson.put("highScore", saveData.blockLevels[i].highScore);
			levelJson.put("passed", saveData.blockLevels[i].passed);

			blockLevelsJSONArray.add(levelJson);
		}

		// Time trials are keyed by pieces and time, the same pair getSavedData compares.
		for (i = 0; i < saveData.timeTrials.length; i++) {
			JSONObject timeTrialJson = new JSONObject();

			timeTrialJson.put("pieces", saveData.timeTrials[i].pieces);
			timeTrialJson.put("time", saveData.timeTrials[i].time);
			timeTrialJson.put("highScore", saveData.timeTrials[i].highScore);

			timeTrialJSONArray.add(timeTrialJson);
		}

		JSONObject inAppPurchasesDataJSONObject = new JSONObject();
		inAppPurchasesDataJSONObject.put("removeAdsPurchased", saveData.inAppPurchasesData.removeAdsPurchased);
		inAppPurchasesDataJSONObject.put("unlockStagesPurchased", saveData.inAppPurchasesData.unlockStagesPurchased);

		// add all elements to the saveData jsonObject
		JSONObject saveDataJSONObject = new JSONObject();
		// It is written as an Integer and read back as a Long.
		saveDataJSONObject.put("version", SaveDataV1.versionCode);
		saveDataJSONObject.put("levels", levelsJSONArray);
		saveDataJSONObject.put("specialLevels", specialLevelsJSONArray);
		saveDataJSONObject.put("blockLevels", blockLevelsJSONArray);
		saveDataJSONObject.put("timeTrials", timeTrialJSONArray);
		saveDataJSONObject.put("appRated", saveData.appRated);
		saveDataJSONObject.put("soundDisabled", saveData.soundDisabled);
		saveDataJSONObject.put("completedStagesCounter", saveData.completedStagesCounter);
		saveDataJSONObject.put("inAppPurchasesData", inAppPurchasesDataJSONObject);

		// The data is wrapped in an outer object under "saveData", the nesting that getSavedData
		// unwraps.
		JSONObject resultObject = new JSONObject();
		resultObject.put("saveData", saveDataJSONObject);

		// save this data;
		prefs.putString("saveData", resultObject.toJSONString());
		// Preferences changes are persisted only on flush, so without it the new string may stay
		// in memory only.
		prefs.flush();
	}
	
	public void eraseData() {
		// After removal, getSavedData finds no stored string and returns the default layout.
		prefs.remove("saveData");
		prefs.flush();
	}
	
	/**
	 * Reads the main stage asset into one StageLayout per stage, in file order. pieces and levels
	 * are strings in the asset and are parsed with Long.valueOf, so a non-numeric value throws
	 * NumberFormatException. difficulty must equal a LevelDifficulty constant name exactly, or
	 * valueOf throws IllegalArgumentException. Nothing is caught here.
	 */
	public StageLayout[] getStagesLayout() {
		String levelsDataString = Gdx.files.internal("stages/stagesLayoutV1.json").readString();
		JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelsDataString);
		JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
		StageLayout[] resultList = new StageLayout[stagesArray.size()];

		for (int i = 0; i < stagesArray.size(); i++) {
			JSONObject obj = (JSONObject) stagesArray.get(i);
			StageLayout layout = new StageLayout();

			layout.pieces = Long.valueOf((String) obj.get("pieces"));
			layout.levels = Long.valueOf((String) obj.get("levels"));
			layout.difficulty = LevelDifficulty.valueOf((String) obj.get("difficulty"));

			resultList[i] = layout;
		}

		return resultList;
	}
	
	/**
	 * Same parsing as getStagesLayout, from the special stages asset.
	 */
	public StageLayout[] getSpecialStagesLayout() {
		String levelsDataString = Gdx.files.internal("specialStages/stagesLayoutV1.json").readString();
		JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelsDataString);
		JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
		StageLayout[] resultList = new StageLayout[stagesArray.size()];

		for (int i = 0; i < stagesArray.size(); i++) {
			JSONObject obj = (JSONObject) stagesArray.get(i);
			StageLayout layout = new StageLayout();

			layout.pieces = Long.valueOf((String) obj.get("pieces"));
			layout.levels = Long.valueOf((String) obj.get("levels"));
			layout.difficulty = LevelDifficulty.valueOf((String) obj.get("difficulty"));

			resultList[i] = layout;
		}

		return resultList;
	}
	
	/**
	 * Same parsing, from the block stages asset.
	 */
	public StageLayout[] getBlockStagesLayout() {
		String levelDataString = Gdx.files.internal("blockStages/stagesLayoutV1.json").readString();
		JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelDataString);
		JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
		StageLayout[] resultList = new StageLayout[stagesArray.size()];

		for (int i = 0; i < stagesArray.size(); i++) {
			JSONObject obj = (JSONObject) stagesArray.get(i);
			StageLayout layout = new StageLayout();

			layout.pieces = Long.valueOf((String) obj.get("pieces"));
			layout.levels = Long.valueOf((String) obj.get("levels"));
			layout.difficulty = LevelDifficulty.valueOf((String) obj.get("difficulty"));

			resultList[i] = layout;
		}

		return resultList;
	}

	/**
	 * Builds one unscored entry for each combination of time interval and main stage; special and
	 * block stages take no part.
	 */
	public TimeTrialV1[] getTimeTrialList() {
		// get the current layout
		StageLayout[] stages = getStagesLayout();
		// get all times intervels from the json data
		String timeTrialDataString = Gdx.files.internal("stages/timeTrialLayoutV1.json").readString();
		JSONObject timeTrialDataJson = (JSONObject) JSONValue.parse(timeTrialDataString);
		JSONArray timesArray = (JSONArray) timeTrialDataJson.get("timeIntervals");
		// Size is intervals times stages, e.g. 3 intervals and 4 stages give 12 entries.
		TimeTrialV1[] resultList = new TimeTrialV1[timesArray.size() * stages.length];
		int index = 0;

		// one entry per time interval and stage
		for (int i = 0; i < timesArray.size(); i++) {
			for (int j = 0; j < stages.length; j++) {
				TimeTrialV1 item = new TimeTrialV1();
				item.pieces = stages[j].pieces;
				// The asset stores seconds as a string, which becomes the entry's time.
				item.time = Long.valueOf((String) ((JSONObject) timesArray.get(i)).get("seconds"));
				resultList[index] = item;
				index++;
			}
		}

		return resultList;
	}

	/**
	 * Expands each stage of the main asset into levels numbered 1 up to its level count, in file
	 * order. Example: a stage with pieces "5" and levels "3" yields (5, 1), (5, 2) and (5, 3).
	 */
	private LevelV1[] getLevelsListV1() {
		try {
			String levelsDataString = Gdx.files.internal("stages/stagesLayoutV1.json").readString();
			JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelsDataString);
			JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
			List<LevelV1> levelsList = new ArrayList<LevelV1>();

			for (int i = 0; i < stagesArray.size(); i++) {
				JSONObject stageObject = (JSONObject) stagesArray.get(i);
				String pieceValue = (String) stageObject.get("pieces");
				String levelsValue = (String) stageObject.get("levels");
				int pieces = Integer.valueOf(pieceValue);
				int levels = Integer.valueOf(levelsValue);

				// Numbering starts at 1, and this is the level value that saved entries are
				// matched against.
				for (int j = 1; j <= levels; j++) {
					LevelV1 level = new LevelV1();
					level.pieces = pieces;
					level.level = j;
					levelsList.add(level);
				}
			}

			LevelV1[] returnArray = new LevelV1[levelsList.size()];
			levelsList.toArray(returnArray);
			return returnArray;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Same expansion for the special stages asset, with the same null result on failure.
	 */
	private LevelV1[] getSpecialLevelsListV1() {
		try {
			String levelsDataString = Gdx.files.internal("specialStages/stagesLayoutV1.json").readString();
			JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelsDataString);
			JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
			List<LevelV1> levelsList = new ArrayList<LevelV1>();

			for (int i = 0; i < stagesArray.size(); i++) {
				JSONObject stageObject = (JSONObject) stagesArray.get(i);
				String pieceValue = (String) stageObject.get("pieces");
				String levelsValue = (String) stageObject.get("levels");
				int pieces = Integer.valueOf(pieceValue);
				int levels = Integer.valueOf(levelsValue);

				for (int j = 1; j <= levels; j++) {
					LevelV1 level = new LevelV1();
					level.pieces = pieces;
					level.level = j;
					levelsList.add(level);
				}
			}

			LevelV1[] returnArray = new LevelV1[levelsList.size()];
			levelsList.toArray(returnArray);
			return returnArray;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	} 
	
	/**
	 * Same expansion for the block stages asset, but without a try/catch, so any read or parse
	 * error propagates to the caller.
	 */
	private LevelV1[] getBlockLevelsListV1() {
		String levelsDataString = Gdx.files.internal("blockStages/stagesLayoutV1.json").readString();
		JSONObject levelsDataJson = (JSONObject) JSONValue.parse(levelsDataString);
		JSONArray stagesArray = (JSONArray) levelsDataJson.get("stages");
		List<LevelV1> levelsList = new ArrayList<LevelV1>();

		for (int i = 0; i < stagesArray.size(); i++) {
			JSONObject stageObject = (JSONObject) stagesArray.get(i);
			String pieceValue = (String) stageObject.get("pieces");
			String levelsValue = (String) stageObject.get("levels");
			int pieces = Integer.valueOf(pieceValue);
			int levels = Integer.valueOf(levelsValue);

			for (int j = 1; j <= levels; j++) {
				LevelV1 level = new LevelV1();
				level.pieces = pieces;
				level.level = j;
				levelsList.add(level);
			}
		}

		LevelV1[] returnArray = new LevelV1[levelsList.size()];
		levelsList.toArray(returnArray);
		return returnArray;
	}
}
