/*
 * Supplies tutorial content for seven arrowword screens and modes: how many tutorials there are, a
 * localized title for each, and parallel arrays of resource keys for each page's body text,
 * subheader and image. Each public getter matches the tutorial number against enum ordinals and
 * then calls a per-screen method that builds a fresh key array. Titles are resolved to text here
 * through the app context; the other getters return raw key names. An unknown number gives an
 * empty title or empty arrays.
 */
package com.caltavex.android.Arrowword.model;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.tutorial.TutorialDataGetter;

public class ArrowwordTutorialGetter extends TutorialDataGetter {
	
	/**
	 * Declaration order sets the tutorial numbers used by every getter below: homescreen is 0 and
	 * optionmenu is 6. Reordering or inserting a constant renumbers every tutorial.
	 */
	public enum arrowwordTutorials {
		tutorial_homescreen,
		tutorial_newpuzzlescreen,
		tutorial_classicmode,
		tutorial_anagrammode,
		tutorial_mypuzzlescreen,
		tutorial_creditsscreen,
		tutorial_optionmenu
	}
	
	/**
	 * Counts the enum constants, seven here, so valid tutorial numbers run from 0 to 6.
	 */
	@Override public int totalTutorials()
	{
		return arrowwordTutorials.values().length;
	}
	
	/**
	 * Maps the tutorial number to a title resource key and then looks it up; e.g. 2 matches
	 * tutorial_classicmode and yields the text for classicmode_tutorial_sectiontitle.
	 */
	@Override public String getTutorialTitle(int tutorialNr)
	{
		String returnValue = "";
		// Stays empty when no ordinal matches, for example -1 or 7; the lookup below is then
		// skipped.
		String stringID = "";
		
		if(tutorialNr == arrowwordTutorials.tutorial_homescreen.ordinal())				stringID = "homescreen_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_newpuzzlescreen.ordinal())		stringID = "newpuzzlescreen_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_classicmode.ordinal())			stringID = "classicmode_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_anagrammode.ordinal())			stringID = "anagrammode_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_mypuzzlescreen.ordinal())		stringID = "myarrowword_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_creditsscreen.ordinal())		stringID = "creditscreen_tutorial_sectiontitle";
		else if(tutorialNr == arrowwordTutorials.tutorial_optionmenu.ordinal())			stringID = "optionmenu_tutorial_sectiontitle";
		
		// Only a matched key is resolved, through the application-wide context, so an out-of-range
		// number returns an empty string and makes no resource lookup on an empty name.
		if(!stringID.equalsIgnoreCase("")) returnValue = Helper.GetResourceString(App.context(), stringID);
			
		return returnValue;
	}
	
	/**
	 * Returns body-text resource keys for each page of the chosen tutorial, not resolved strings.
	 * Index i here lines up with index i of the subheader and image arrays for the same tutorial.
	 */
	@Override public String[] getTutorialTexts(int tutorialNr)
	{
		// Zero-length rather than null, so a caller looping over the result for an unmatched
		// number gets no pages.
		String[] returnStringArray = new String[0];
		
		// Checks run in enum order and stop at the first match; each constant has its own ordinal,
		// so at most one branch fires.
		if(tutorialNr == arrowwordTutorials.tutorial_homescreen.ordinal())				returnStringArray = getHomeScreenTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_newpuzzlescreen.ordinal())		returnStringArray = getNewPuzzleScreenTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_classicmode.ordinal())			returnStringArray = getClassicModeTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_anagrammode.ordinal())			returnStringArray = getAnagramModeTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_mypuzzlescreen.ordinal())		returnStringArray = getMyPuzzleScreenTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_creditsscreen.ordinal())	    returnStringArray = getCreditScreenTexts();
		else if(tutorialNr == arrowwordTutorials.tutorial_optionmenu.ordinal())	        returnStringArray = getOptionMenuTexts();
		
		return returnStringArray ;
	}
	
	/**
	 * Uses the same ordinal dispatch as the text getter but returns image names; e.g. 1 gives the
	 * five new-puzzle images, ending with newpuzzlescreen_tutorial_dropdown_languages.
	 */
	@Override public String[] getTutorialImages(int tutorialNr)
	{
		String[] images = new String[0];
		
		if(tutorialNr == arrowwordTutorials.tutorial_homescreen.ordinal())				images = getHomeScreenImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_newpuzzlescreen.ordinal())		images = getNewPuzzleScreenImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_classicmode.ordinal())			images = getClassicModeImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_anagrammode.ordinal())			images = getAnagramModeImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_mypuzzlescreen.ordinal())		images = getMyPuzzleScreenImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_creditsscreen.ordinal())	    images = getCreditScreenImages();
		else if(tutorialNr == arrowwordTutorials.tutorial_optionmenu.ordinal())	        images = getOptionMenuImages();
		
		return images;
	}
	
	/**
	 * Returns subheader keys page by page, with the same dispatch and the same empty array for an
	 * unmatched number.
	 */
	@Override public String[] getTutorialSubHeaders(int tutorialNr)
	{
		String[] returnStringArray = new String[0];
		
		if(tutorialNr == arrowwordTutorials.tutorial_homescreen.ordinal())				returnStringArray = getHomeScreenSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_newpuzzlescreen.ordinal())		returnStringArray = getNewPuzzleScreenSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_classicmode.ordinal())			returnStringArray = getClassicModeSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_anagrammode.ordinal())			returnStringArray = getAnagramModeSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_mypuzzlescreen.ordinal())		returnStringArray = getMyPuzzleScreenSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_creditsscreen.ordinal())	    returnStringArray = getCreditScreenSubHeaders();
		else if(tutorialNr == arrowwordTutorials.tutorial_optionmenu.ordinal())	       returnStringArray = getOptionMenuSubHeaders();
		
		return returnStringArray ;
	}
	
	/**
	 * Four home-screen pages. Entry i pairs with entry i of the subheader and image arrays below,
	 * so adding, removing or reordering a page means changing all three arrays together.
	 */
	@Override protected String[] getHomeScreenTexts()
	{
		String[] returnStringArray = {"homescreen_tutorial_newpuzzle_body", "homescreen_tutorial_continuepuzzle_body", "homescreen_tutorial_myarrowword_body", "homescreen_tutorial_creditbutton_body"};
		
		return returnStringArray;
	}
	
	/**
	 * These keys differ from the body keys only in the _subheader suffix.
	 */
	@Override protected String[] getHomeScreenSubHeaders()
	{
		String[] returnStringArray = {"homescreen_tutorial_newpuzzle_subheader", "homescreen_tutorial_continuepuzzle_subheader", "homescreen_tutorial_myarrowword_subheader", "homescreen_tutorial_creditbutton_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * The last image is homescreen_tutorial_creditscreen, while the matching body and subheader
	 * keys use creditbutton; image names do not always follow the text key stem.
	 */
	@Override protected String[] getHomeScreenImages()
	{
		String[] returnStringArray = {"homescreen_tutorial_newpuzzle", "homescreen_tutorial_continuepuzzle", "homescreen_tutorial_myarrowword", "homescreen_tutorial_creditscreen"};
		
		return returnStringArray;
	}
	
	/**
	 * Five new-puzzle pages, in the same order as their subheaders and images.
	 */
	@Override protected String[] getNewPuzzleScreenTexts()
	{
		String[] returnStringArray = {"newpuzzlescreen_tutorial_gamemodes_body", "newpuzzlescreen_tutorial_difficulty_body", "newpuzzlescreen_tutorial_anagram1_body", "newpuzzlescreen_tutorial_anagram2_body", "newpuzzlescreen_tutorial_puzzlelanguages_body"};
		
		return returnStringArray;
	}
	
	@Override protected String[] getNewPuzzleScreenSubHeaders()
	{
		String[] returnStringArray = {"newpuzzlescreen_tutorial_gamemodes_subheader", "newpuzzlescreen_tutorial_difficulty_subheader", "newpuzzlescreen_tutorial_anagram1_subheader", "newpuzzlescreen_tutorial_anagram2_subheader", "newpuzzlescreen_tutorial_puzzlelanguages_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * Not every image name follows its text key: the two anagram pages use gamemode_anagram and
	 * gamemode_anagram2, and the languages page uses dropdown_languages.
	 */
	@Override protected String[] getNewPuzzleScreenImages()
	{
		String[] returnStringArray = {"newpuzzlescreen_tutorial_gamemodes", "newpuzzlescreen_tutorial_difficulty", "newpuzzlescreen_tutorial_gamemode_anagram", "newpuzzlescreen_tutorial_gamemode_anagram2", "newpuzzlescreen_tutorial_dropdown_languages"};
		
		return returnStringArray;
	}
	
	/**
	 * Fourteen classic-mode pages; the text, subheader and image arrays for this mode hold the
	 * same fourteen topics in the same order.
	 */
	protected String[] getClassicModeTexts()
	{
		String[] returnStringArray = {"classicmode_tutorial_howtoplay_body", "classicmode_tutorial_selectingsquares1_body", "classicmode_tutorial_selectingsquares2_body", "classicmode_tutorial_tapclue_body", "classicmode_tutorial_pinchandzoom_body", "classicmode_tutorial_definitionlist_body", "classicmode_tutorial_definitionnextprevious_body", "classicmode_tutorial_fulldefinition1_body", "classicmode_tutorial_fulldefinition2_body", "classicmode_tutorial_cluebaroff_body", "classicmode_tutorial_toolbarrestart_body", "classicmode_tutorial_toolbarhint_body", "classicmode_tutorial_toolbarnote_body", "classicmode_tutorial_toolbardirection_body"};
		
		return returnStringArray;
	}
	
	protected String[] getClassicModeSubHeaders()
	{
		String[] returnStringArray = {"classicmode_tutorial_howtoplay_subheader", "classicmode_tutorial_selectingsquares1_subheader", "classicmode_tutorial_selectingsquares2_subheader", "classicmode_tutorial_tapclue_subheader", "classicmode_tutorial_pinchandzoom_subheader", "classicmode_tutorial_definitionlist_subheader", "classicmode_tutorial_definitionnextprevious_subheader", "classicmode_tutorial_fulldefinition1_subheader", "classicmode_tutorial_fulldefinition2_subheader", "classicmode_tutorial_cluebaroff_subheader", "classicmode_tutorial_toolbarrestart_subheader", "classicmode_tutorial_toolbarhint_subheader", "classicmode_tutorial_toolbarnote_subheader", "classicmode_tutorial_toolbardirection_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * Image names are the body keys without the _body suffix.
	 */
	protected String[] getClassicModeImages()
	{
		String[] returnStringArray = {"classicmode_tutorial_howtoplay", "classicmode_tutorial_selectingsquares1", "classicmode_tutorial_selectingsquares2", "classicmode_tutorial_tapclue", "classicmode_tutorial_pinchandzoom", "classicmode_tutorial_definitionlist", "classicmode_tutorial_definitionnextprevious", "classicmode_tutorial_fulldefinition1", "classicmode_tutorial_fulldefinition2", "classicmode_tutorial_cluebaroff", "classicmode_tutorial_toolbarrestart", "classicmode_tutorial_toolbarhint", "classicmode_tutorial_toolbarnote", "classicmode_tutorial_toolbardirection"};
		
		return returnStringArray;
	}
	
	/**
	 * Fifteen anagram-mode pages: the classic-mode topics in the same order, with the how-to-play
	 * page split into two.
	 */
	protected String[] getAnagramModeTexts()
	{
		String[] returnStringArray = {"anagrammode_tutorial_howtoplay1_body", "anagrammode_tutorial_howtoplay2_body", "anagrammode_tutorial_selectingsquares1_body", "anagrammode_tutorial_selectingsquares2_body", "anagrammode_tutorial_tapclue_body", "anagrammode_tutorial_pinchandzoom_body", "anagrammode_tutorial_definitionlist_body", "anagrammode_tutorial_definitionnextprevious_body", "anagrammode_tutorial_fulldefinition1_body", "anagrammode_tutorial_fulldefinition2_body", "anagrammode_tutorial_cluebaroff_body", "anagrammode_tutorial_toolbarrestart_body", "anagrammode_tutorial_toolbarhint_body", "anagrammode_tutorial_toolbarnote_body", "anagrammode_tutorial_toolbardirection_body"};
		
		return returnStringArray;
	}
	
	/**
	 * Subheader order must stay aligned page for page with getAnagramModeTexts, since the three
	 * arrays are read by a shared index.
	 */
	protected String[] getAnagramModeSubHeaders()
	{
		String[] returnStringArray = {"anagrammode_tutorial_howtoplay1_subheader", "anagrammode_tutorial_howtoplay2_subheader", "anagrammode_tutorial_selectingsquares1_subheader", "anagrammode_tutorial_selectingsquares2_subheader", "anagrammode_tutorial_tapclue_subheader", "anagrammode_tutorial_pinchandzoom_subheader", "anagrammode_tutorial_definitionlist_subheader", "anagrammode_tutorial_definitionnextprevious_subheader", "anagrammode_tutorial_fulldefinition1_subheader", "anagrammode_tutorial_fulldefinition2_subheader", "anagrammode_tutorial_cluebaroff_subheader", "anagrammode_tutorial_toolbarrestart_subheader", "anagrammode_tutorial_toolbarhint_subheader", "anagrammode_tutorial_toolbarnote_subheader", "anagrammode_tutorial_toolbardirection_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * Fifteen image names, one for each anagram page, in the order of the text keys.
	 */
	protected String[] getAnagramModeImages()
	{
		String[] returnStringArray = {"anagrammode_tutorial_howtoplay1", "anagrammode_tutorial_howtoplay2", "anagrammode_tutorial_selectingsquares1", "anagrammode_tutorial_selectingsquares2", "anagrammode_tutorial_tapclue", "anagrammode_tutorial_pinchandzoom", "anagrammode_tutorial_definitionlist", "anagrammode_tutorial_definitionnextprevious", "anagrammode_tutorial_fulldefinition1", "anagrammode_tutorial_fulldefinition2", "anagrammode_tutorial_cluebaroff", "anagrammode_tutorial_toolbarrestart", "anagrammode_tutorial_toolbarhint", "anagrammode_tutorial_toolbarnote", "anagrammode_tutorial_toolbardirection"};
		
		return returnStringArray;
	}
	
	/**
	 * Seven pages for the my-puzzles screen; the keys use the myarrowword prefix, which the title
	 * lookup also uses for this tutorial.
	 */
	@Override protected String[] getMyPuzzleScreenTexts()
	{
		String[] returnStringArray = {"myarrowword_tutorial_mypuzzles_body", "myarrowword_tutorial_continuepuzzle_body", "myarrowword_tutorial_achievements1_body", "myarrowword_tutorial_achievements2_body", "myarrowword_tutorial_statistics1_body", "myarrowword_tutorial_statistics2_body", "myarrowword_tutorial_statistics3_body"};
		
		return returnStringArray;
	}
	
	/**
	 * Same seven topics as the text keys, each with the _subheader suffix.
	 */
	@Override protected String[] getMyPuzzleScreenSubHeaders()
	{
		String[] returnStringArray = {"myarrowword_tutorial_mypuzzles_subheader", "myarrowword_tutorial_continuepuzzle_subheader", "myarrowword_tutorial_achievements1_subheader", "myarrowword_tutorial_achievements2_subheader", "myarrowword_tutorial_statistics1_subheader", "myarrowword_tutorial_statistics2_subheader", "myarrowword_tutorial_statistics3_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * Image names are the text keys without the _body suffix, covering two achievement pages and
	 * three statistics pages.
	 */
	@Override protected String[] getMyPuzzleScreenImages()
	{
		String[] returnStringArray = {"myarrowword_tutorial_mypuzzles", "myarrowword_tutorial_continuepuzzle", "myarrowword_tutorial_achievements1", "myarrowword_tutorial_achievements2", "myarrowword_tutorial_statistics1", "myarrowword_tutorial_statistics2", "myarrowword_tutorial_statistics3"};
		
		return returnStringArray;
	}

	/**
	 * Three credit-screen pages, matched index by index with their subheaders and images.
	 */
	@Override protected String[] getCreditScreenTexts()
	{
		String[] returnStringArray = {"creditscreen_tutorial_credits_body", "creditscreen_tutorial_puzzles_body", "creditscreen_tutorial_cost_body"};
		
		return returnStringArray;
	}
	
	@Override protected String[] getCreditScreenSubHeaders()
	{
		String[] returnStringArray = {"creditscreen_tutorial_credits_subheader", "creditscreen_tutorial_puzzles_subheader", "creditscreen_tutorial_cost_subheader"};
		
		return returnStringArray;
	}
	
	@Override protected String[] getCreditScreenImages()
	{
		String[] returnStringArray = {"creditscreen_tutorial_credits", "creditscreen_tutorial_puzzles", "creditscreen_tutorial_cost"};
		
		return returnStringArray;
	}
	
	/**
	 * Seven option-menu pages: an intro, two clue-zoom pages and four follow pages.
	 */
	@Override protected String[] getOptionMenuTexts()
	{
		String[] returnStringArray = {"optionmenu_tutorial_intro_body", "optionmenu_tutorial_cluezoom1_body", "optionmenu_tutorial_cluezoom2_body", "optionmenu_tutorial_follow1_body", "optionmenu_tutorial_follow2_body", "optionmenu_tutorial_follow3_body", "optionmenu_tutorial_follow4_body"};
		
		return returnStringArray;
	}
	
	@Override protected String[] getOptionMenuSubHeaders()
	{
		String[] returnStringArray = {"optionmenu_tutorial_intro_subheader", "optionmenu_tutorial_cluezoom1_subheader", "optionmenu_tutorial_cluezoom2_subheader", "optionmenu_tutorial_follow1_subheader", "optionmenu_tutorial_follow2_subheader", "optionmenu_tutorial_follow3_subheader", "optionmenu_tutorial_follow4_subheader"};
		
		return returnStringArray;
	}
	
	/**
	 * Option-menu image names follow the text key stems exactly, so index i always names the
	 * picture for text i.
	 */
	@Override protected String[] getOptionMenuImages()
	{
		String[] returnStringArray = {"optionmenu_tutorial_intro", "optionmenu_tutorial_cluezoom1", "optionmenu_tutorial_cluezoom2", "optionmenu_tutorial_follow1", "optionmenu_tutorial_follow2", "optionmenu_tutorial_follow3", "optionmenu_tutorial_follow4"};
		
		return returnStringArray;
	}

	/**
	 * Returns one fixed call-to-action key whatever tutorial is shown; it is the achievements2 key
	 * of the my-puzzles tutorial with a _cta suffix.
	 */
	@Override
	public String getCTAKey() {
		return "myarrowword_tutorial_achievements2_cta";
	}
}
