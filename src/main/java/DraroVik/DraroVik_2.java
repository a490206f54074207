/*
 * Provides a form submit button component for a page-layout host. onDrop places the button on a
 * layout, and onInspect and PropertyListener list and edit its properties. onPublish adds handler
 * files as assets for the chosen target (Windows, Unix, Mac or Email), sets the layout's form
 * action and puts hidden input tags from ComposeHiddenInputTags before the button's HTML.
 * Required-field flags in cpReqField are resized by countElementsOnSameLayoutAsButton to match the
 * numbered elements on the button's layout, and callers run it before reading the flags. Asset IDs
 * from a publish are kept in assetControl, which only onDrop allocates, so a later publish, copy
 * or finalize can act on them.
 */
package DraroVik;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.ComponentApp;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawFormButton;
import com.netobjects.nfc.api.DFile;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DMessageBox;
import com.netobjects.nfc.api.DRect;
import com.netobjects.nfc.api.IDInspector;

public class DraroVik_2 extends ComponentApp
{

	DMessageBox msg = new DMessageBox();
        /**
         * db shows the prefix-removal warning in PropertyListener.
         */
        DMessageBox db = new DMessageBox();
        DMessageBox d = new DMessageBox();

	/**
	 * Asset IDs of the success and error links, set from the inspector as integers, where 0 means
	 * not set; ErrorURL and SuccessURL are older fields that migrationPatch copies into these when
	 * nonzero.
	 */
	int cpSuccessURL = 0;
	int cpErrorURL = 0;
	int ErrorURL = 0;
	int SuccessURL = 0;

	/**
	 * Defaults that onInspect and onPublish put back when the matching field is found null.
	 */
	String StorageDirConst = "assets/webdata";
	String CgiBinDirConst = "assets/cgi-bin";
	String PCAbsolutePathConst = "C:\\webdata\\";

	String useremail = "name@domain.com";
	String SubmitName = "Submit";
	String outputFile = "webinfo.txt";
	/**
	 * Publish target, one of Windows, Unix, Mac or Email, which the Publish to property exchanges
	 * as "0" to "3".
	 */
	String UnixWindows = "Windows";
	String PerlPath = "/usr/bin/perl";
	String storageDir = "assets/webdata";
	String cpCgiBinDir = "assets/cgi-bin";
	String PCAbsolutePath = "C:\\webdata\\";

	DAssetManager am = null;

	DDrawFormButton cdp;

	int ImageID;
	int perlScriptID;
	String codeBase;

	/**
	 * Size of assetControl; a single publish adds at most three entries.
	 */
	static final int MAXASSET = 50;
	/**
	 * Set by onPublish so the next publish and onFinalize remove the assets added last time.
	 */
	boolean published = false;

	/**
	 * One flag per numbered layout element, where true means required; ComposeHiddenInputTags
	 * emits a hidden "Na" tag for each true flag, with N being the 1-based index.
	 */
	boolean[] cpReqField;
	boolean[] reqField = null;

	/**
	 * Kept equal to the length of cpReqField by countElementsOnSameLayoutAsButton.
	 */
	int reqFieldCount = 0;
	int[] assetControl;
	int assetCount = 0;
	int tAssetCount = 0;

	/**
	 * Holds the handler script's asset ID during onPublish, then the ID returned by
	 * setFormActionWithID at its end.
	 */
	int actionCGIAsset = 0;

	DRect rect;

/**
 * Prefixes path with the "../" steps that lead from the CGI asset's directory back to the root.
 * Example: a CGI location "./cgi-bin/x.cgi" becomes "cgi-bin/x.cgi", which holds one "/", so
 * getRelativeToRoot gives "../" and "ok.html" becomes "../ok.html".
 */
String cleanPath(String path, int CGIAsset, int context)
{
             
	String CGIPath = am.GetAssetLocation(CGIAsset, context, 1);
	String cutString;

        cutString = "./";
        if (cutString.compareTo(CGIPath.substring(0, 2)) == 0)
              CGIPath = CGIPath.substring(2);

        cutString = "../";
        while (cutString.compareTo(CGIPath.substring(0, 3)) == 0)
                CGIPath = CGIPath.substring(3);

	// javascript: links are used as they are, everything else is made relative to the root
	String relativeToRoot = "";
	String jscript = "javascript";
        // A path shorter than ten characters cannot begin with "javascript", so it always gets the
        // prefix.
        if ((path.length() < 10) || (jscript.compareTo(path.substring(0, 10)) != 0))
            relativeToRoot = getRelativeToRoot(CGIPath);

	return(relativeToRoot + path);
}

/**
 * Builds the hidden INPUT tags for the form: success, error, fields (the field count) and
 * filename, plus one "Na" tag with value TRUE per required field. Example: reqFieldCount 3 and
 * flags {false, true, false} give fields=3 and a single tag named "2a". If either location is
 * empty, one alert per missing location is shown and "" is returned, so the button gets no hidden
 * tags.
 */
String ComposeHiddenInputTags(int context, int cgiAsset)
{
              	DMessageBox msg = new DMessageBox();

		String commonErrorMsg = "The Form Handler will not work unless you set this location in the Form Handler Properties palette in Page view.";

		String noFailureSpecified = "A failure location was not specified.  " + commonErrorMsg;
		String noSuccessSpecified = "A success location was not specified.  " + commonErrorMsg;

		String successLoc = am.GetAssetLocation(cpSuccessURL, context, 1);
                String errorLoc = am.GetAssetLocation(cpErrorURL, context, 1);

			boolean fail = false;

			if ((successLoc == null) || (successLoc.length() == 0))
			{
					msg.Alert(noSuccessSpecified);
					fail = true;
			}

			if ((errorLoc == null) || (errorLoc.length() == 0))
			{
					msg.Alert(noFailureSpecified);
					fail = true;
			}


		if (fail) return("");
                  
		// Removes one leading "./" and then every leading "../", so the location is relative to
		// the root before cleanPath re-bases it.
		String cutString = "./";

		if ((successLoc.length() >= 2) && (cutString.compareTo(successLoc.substring(0, 2)) == 0))
			successLoc = successLoc.substring(2);

		if ((errorLoc.length() >= 2) && (cutString.compareTo(errorLoc.substring(0, 2)) == 0))
			errorLoc = errorLoc.substring(2);

		cutString = "../";

		while ((successLoc.length() >= 3) && (cutString.compareTo(successLoc.substring(0, 3)) == 0))
			successLoc = successLoc.substring(3);

		while ((errorLoc.length() >= 3) && (cutString.compareTo(errorLoc.substring(0, 3)) == 0))
			errorLoc = errorLoc.substring(3);


		boolean successLocIsExternal = isExternal (successLoc);
		boolean errorLocIsExternal = isExternal (errorLoc);

		String hold;

		if (successLocIsExternal)
			hold = "<INPUT TYPE=\"HIDDEN\" NAME=\"success\" VALUE=\"" +
					successLoc + "\">\n";
		else
			hold = "<INPUT TYPE=\"HIDDEN\" NAME=\"success\" VALUE=\"" +
                                       cleanPath (successLoc, cgiAsset, context) + "\">\n";

		if (errorLocIsExternal)
			hold = hold + "<INPUT TYPE=\"HIDDEN\" NAME=\"error\" VALUE=\"" +
				errorLoc + "\">\n";
		else
			hold = hold + "<INPUT TYPE=\"HIDDEN\" NAME=\"error\" VALUE=\"" +
				cleanPath (errorLoc, cgiAsset, context) + "\">\n";

		hold = hold + "<INPUT TYPE=\"HIDDEN\" NAME=\"fields\" VALUE=\"" +
			reqFieldCount + "\">\n";

		hold = hold + "<INPUT TYPE=\"HIDDEN\" NAME=\"filename\" VALUE=\"" +
			outputFile + "\">\n";

		for (int k = 0; k < reqFieldCount; k++) {
			if (cpReqField[k]) {
				hold = hold + "<INPUT TYPE=\"HIDDEN\" NAME=\"" + (k + 1) + "a\" " +
					"VALUE=\"TRUE\">\n";
			}

		}
		return(hold);

}

/**
 * Counts the elements named "1", "2", … on the button's layout, stopping at the first missing
 * name. It then resizes cpReqField to that count, keeping the flags of the shared prefix. Example:
 * elements 1 to 3 present and 4 missing give 3; with an old reqFieldCount of 5, the first three
 * flags are kept.
 */
int countElementsOnSameLayoutAsButton()
{
	DLayout cidLayout = cdp.getLayout();
	int count      = 1;
	int tempCounter = 0;

	while (true)
	{
		String name = new String() + count;
		if (cidLayout.IsElementName(name))
			count++;
		else
			break;
	}

        // The loop stops one past the last name found.
        count--;

	if (cpReqField == null)
	{
			cpReqField = new boolean[count];
			for (tempCounter = 0; tempCounter < count;
					tempCounter++)
				cpReqField[tempCounter] = false;

			reqFieldCount = count;

        		return(count);
	}
	else
	{
			int minCount = min (reqFieldCount, count);

			boolean[] tempField = cpReqField;
			cpReqField = new boolean[count];

			for (tempCounter = 0; tempCounter < minCount; tempCounter++)
				cpReqField[tempCounter] = tempField[tempCounter];

			// Runs only when the count grew, setting the slots from the old count up to the new
			// one to false.
			if (reqFieldCount != max (reqFieldCount, count))
			{
				for (;tempCounter < max (reqFieldCount, count);
							tempCounter++)
					cpReqField[tempCounter] = false;
			}

			reqFieldCount = count;
		
			return(count);
	}

}

/**
 * Names are 1-based: index 0 gives "Required field 1", which matches layout element "1" and hidden
 * tag "1a".
 */
String getFieldName(int i)
{
	return("Required field " + (i + 1));
}	


/**
 * Returns "::" plus one ":" for each ":" in path, after dropping a trailing "/"; an empty path
 * gives "". Example: "assets:cgi-bin" gives ":::".
 */
private String getMacRelativeToRoot(String path)
{
	String result = new String("::");
	int pathLength = path.length();

	if (pathLength == 0) return("");

	String lastChar = path.substring(pathLength - 1, pathLength);

	if (lastChar.compareTo("/") == 0)
	{
		path = path.substring(0, pathLength - 1);
		pathLength = path.length();
	}

	for (int i = 0; i < pathLength; i++)
		if (path.substring(i, i + 1).compareTo(":") == 0)
			result = result + ":";

	return (result);

}

/**
 * Backslash form of getRelativeToRoot: it adds "..\" for each "/" in path and ends a non-empty
 * result with a backslash; an empty path gives null.
 */
private String getNTRelativeToRoot(String path)
{
	String result = new String();
	int pathLength = path.length();

	if (pathLength == 0) return(null);

	String firstTwoChars = path.substring(0, 2);

	if (firstTwoChars.compareTo("./") == 0)
	{
		path = path.substring(2, pathLength - 1);
	}

	pathLength = path.length();

	for (int i = 0; i < pathLength; i++) {
		if (path.substring(i, i + 1).compareTo("/") == 0)
			result = result + "..\\";
	}

	pathLength = result.length();
	if (pathLength == 0) return(result);
	String lastChar = result.substring(pathLength - 1, pathLength);
	if (lastChar.compareTo("\\") != 0)
		result = result + "\\";

	return (result);
}

/**
 * Gives "../" once for each "/" in path, leading from that directory back to the root; an empty
 * path, or one with no "/", gives "". Example: "assets/cgi-bin/" gives "../../".
 */
private String getRelativeToRoot(String path)
	{
		String result = new String();
		int pathLength = path.length();

		if (pathLength == 0) return(result);

		String firstTwoChars = path.substring(0, 2);

		if (firstTwoChars.compareTo("./") == 0)
		{
			path = path.substring(2, pathLength - 1);
		}

		pathLength = path.length();

		for (int i = 0; i < pathLength; i++) {
			if (path.substring(i, i + 1).compareTo("/") == 0)
				result = result + "../";
		}

		pathLength = result.length();
		if (pathLength == 0) return(result);
		String lastChar = result.substring(pathLength - 1, pathLength);
		if (lastChar.compareTo("/") != 0)
			result = result + "/";

		return (result);
	}

/**
 * True when two "/" appear in a row, as after a scheme like "http:"; the loop stops one short of
 * the end so the look at i+1 stays in range.
 */
boolean isExternal(String url) {
        
	for (int i = 0; i < url.length()-1; i++) {
		String curChar = url.substring(i, i+1);

		if (curChar.compareTo("/") == 0) {
			if (url.substring(i+1, i+2).compareTo("/") == 0)
				return(true);
		}
	}

	return(false);
}

int max(int i, int j)
{
	if (i > j) return(i);
	else return(j);
}

/**
 * Copies the older fields ErrorURL, SuccessURL and reqField into their cp counterparts when they
 * are set, then clears them so later calls leave the cp values alone. Runs at the start of every
 * publish and every property event.
 */
public void migrationPatch() 
{
	  if (ErrorURL != 0)
	  	cpErrorURL = ErrorURL;
	  if (SuccessURL != 0)
	  	cpSuccessURL = SuccessURL;
	  if (reqField != null) {
	  	int length = reqField.length;
	  	cpReqField = new boolean[length];

	  	for (int i=0;i<length;i++)
	  		cpReqField[i] = reqField[i];

	  }

	  SuccessURL = 0;
	  ErrorURL = 0;
	  reqField = null;
	}


int min(int i, int j)
{
	if (i < j) return(i);
	else return(j);
}


/**
 * Prepares the component for a copy: string fields get new String objects, and the old button's
 * rectangle is kept in rect. A new button, not added to any layout here, replaces cdp, and each
 * asset listed in assetControl, and a published form action, goes through am.CopyAsset; the new
 * IDs replace the old ones in a new array.
 */
public void onCopy()
	{



		SubmitName = new String(SubmitName);
		outputFile = new String(outputFile);
		PerlPath = new String(PerlPath);
		storageDir = new String(storageDir);
                codeBase = new String(codeBase);

		rect = cdp.getObjectRect();

		cdp = new DDrawFormButton();

		// A new array, so the copied flags do not share storage with the original's.
		boolean[] temp = new boolean[reqFieldCount];

		for (int i = 0; i < reqFieldCount; i++)


			temp[i] = cpReqField[i];
			cpReqField = temp;
			// The copy records the new IDs in its own array, so it never removes the original's assets.
			assetControl = assetControl.clone();
			if (published)
				actionCGIAsset = am.CopyAsset(actionCGIAsset);
                	tAssetCount = 0;

													while (tAssetCount < assetCount)
													{
													assetControl[tAssetCount] = am.CopyAsset(assetControl[tAssetCount]);
													tAssetCount++;
													}

	}

/**
 * Acts only when fDrop is 1. It allocates assetControl with MAXASSET zeroed slots, resets the
 * properties to their defaults and adds a button labelled SubmitName that fills the drop rectangle
 * r.
 */
public void onDrop(DLayout layout, DRect r, int fDrop ) 
	{
        
        if (fDrop == 1)
	{
            assetControl = new int[MAXASSET];
            for (int tCount = 0; tCount < MAXASSET; tCount++)
            {
              assetControl[tCount] = 0;
            }

	new DFile();

	useremail = "name@domain.com";
	SubmitName = "Submit";
	outputFile = "webinfo.txt";
	UnixWindows = "Windows";
	PerlPath = "/usr/bin/perl";
	storageDir = "assets/webdata";
	cpCgiBinDir = "assets/cgi-bin";
	cdp = new DDrawFormButton();
	cdp.setText(SubmitName);                  
	cdp.SetPositionRect(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
	layout.AddObject(cdp);


}
}

/**
 * After a publish, removes the form-action asset and each asset recorded in assetControl.
 */
protected void onFinalize() 
{
    
    if (published)
    {
    am.RemoveAsset(actionCGIAsset);

    tAssetCount = 0;
	while (tAssetCount < assetCount)
	{
	am.RemoveAsset(assetControl[tAssetCount]);
	tAssetCount++;
	}

    }

}


/**
 * Lists the inspector's properties as name/type pairs, in order, depending on UnixWindows. Email
 * shows only Button Name, Publish to and Email. The other targets show the two links, Output File,
 * CGI-Bin Directory, a storage directory and one True/False entry per numbered layout element, and
 * Unix adds the Perl path.
 */
public void onInspect(CStringArray Names, CStringArray Types)
{
         
	Names.Set("Button Name"); Types.Set("String");
	Names.Set("Publish to");   Types.Set("Set(Windows|Unix|Mac|Email)");

	if (UnixWindows.compareTo("Email") == 0)
	{
		Names.Set("Email");   Types.Set("String");
	}

	if (UnixWindows.compareTo("Email") != 0)
	{
		Names.Set("Success URL"); Types.Set("Link");
		Names.Set("Error URL");   Types.Set("Link");
		Names.Set("Output File"); Types.Set("String");
	}

	if (UnixWindows.compareTo("Unix") == 0)
	{
		Names.Set("Perl Path for Unix");    Types.Set("String");
	}

	if (UnixWindows.compareTo("Email") != 0)
	{
		Names.Set("CGI-Bin Directory"); Types.Set("String");
	}
	else
	{
		if (CgiBinDirConst == null)
			CgiBinDirConst = "assets/cgi-bin";

		if (cpCgiBinDir == null)
			cpCgiBinDir = CgiBinDirConst;
	}

	if (UnixWindows.compareTo("Email") != 0)
	{
		// Windows shows PCAbsolutePath under "Abs. Storage Dir"; the other targets show
		// storageDir, and PropertyListener keys on these labels.
		if (UnixWindows.compareTo("Windows") == 0)
			Names.Set("Abs. Storage Dir");
		else
			Names.Set("Storage Directory");

		Types.Set("String");

		// Also resizes cpReqField, so PropertyListener can index it for each field listed here.
		int fieldCount = countElementsOnSameLayoutAsButton();

		for (int marker = 0; marker < fieldCount; marker++)
		{
			Names.Set(getFieldName(marker));
			Types.Set("Set(True|False)");
		}

	}

	if (StorageDirConst == null)
	{
		StorageDirConst = "assets/webdata";

		storageDir = StorageDirConst;
	}

	if (PCAbsolutePathConst == null)
	{
		PCAbsolutePathConst = "C:\\webdata\\";

		PCAbsolutePath = PCAbsolutePathConst;
	}

}

/**
 * Keeps the asset manager and the code base for later calls, and returns the component's display
 * name.
 */
public String onInstall( DAssetManager asm, String codeBaseOut )
{
    
    am = asm;
    codeBase = codeBaseOut;
    return("Form Handler") ;
}

/**
 * Removes the assets of an earlier publish, then adds new ones for the target. Windows adds
 * Forms-Handler.cgi, Buf.dll and a config file holding PCAbsolutePath. Mac adds the storage
 * directory, its handler and MAC_form.cfg. Unix adds the storage directory and a generated
 * handler. Email adds no assets, clears the hidden tags and sets a mailto action.
 */
public void onPublish(DAssetManager asm, int context)
		{
                  
			am = asm;

			migrationPatch();

			if (UnixWindows == null)
				UnixWindows = "Windows";
	
			if (useremail == null)
				useremail = "name@domain.com";
	
			if (cpCgiBinDir == null)
				cpCgiBinDir = "assets/cgi-bin";
	
			if (storageDir == null)
				storageDir = "assets/webdata";

			if (PCAbsolutePathConst == null)
			{
				PCAbsolutePathConst = "C:\\webdata\\";

				PCAbsolutePath = PCAbsolutePathConst;
			}
	

			codeBase = cdp.getCodeBase();
			String FusionPath = codeBase;
			DLayout cidLayout = cdp.getLayout();
			String cgiPath = "";

			// Brings cpReqField in line with the layout before ComposeHiddenInputTags reads it.
			countElementsOnSameLayoutAsButton();

			DFile file = new DFile();
			DFile fileFrom = new DFile();
			DFile theScript = new DFile();
			String pathChar = theScript.GetPathChar();
			String localPath = "";


			if (published)
			{
			am.RemoveAsset(actionCGIAsset);

			tAssetCount = 0;
					while (tAssetCount < assetCount)
					{
						am.RemoveAsset(assetControl[tAssetCount]);
						tAssetCount++;
					}

			}

			// The new publish records its assets from index 0.
			assetCount = 0;
			published = true;

		if (UnixWindows.compareTo("Windows") == 0)
		{
		// The handler's ID goes into assetControl, for removal on the next publish, and into
		// actionCGIAsset, which ComposeHiddenInputTags passes to cleanPath.
		assetControl[assetCount++] = actionCGIAsset = asm.AddAsset(FusionPath
				+ "Forms"+pathChar+"cgi-bin-NT"+pathChar+"Forms-Handler.cgi",
							"CGI", cpCgiBinDir);

		asm.SetPublishAssetMode(assetControl[assetCount-1], 0705);

		cgiPath = am.GetAssetRelativeLocation(actionCGIAsset, context, 0);

		assetControl[assetCount++] = asm.AddAsset(FusionPath
					+"Forms"+pathChar+"cgi-bin-NT"+pathChar+"Buf.dll",
						"CGI", cpCgiBinDir);
		asm.SetPublishAssetMode(assetControl[assetCount-1], 0705);
		localPath = FusionPath + "Forms"+pathChar+"cgi-bin-NT"+pathChar+"Forms-Handler.cgi";

		cdp.setHTMLBefore(ComposeHiddenInputTags(context, actionCGIAsset));

		// The config file holds only the absolute storage path and is added as a CGI asset after
		// it is closed.
		file.Open(FusionPath + "Forms"+pathChar+"cgi-bin"+pathChar+"config",
                                                 4097);
		file.WriteString(PCAbsolutePath,-1);
		file.Close();

		assetControl[assetCount++] = asm.AddAsset(FusionPath
		    +"Forms"+pathChar+"cgi-bin"+pathChar+"config", "CGI", cpCgiBinDir);

		}
		else if (UnixWindows.compareTo("Mac") == 0)
		{
		assetControl[assetCount++] = asm.AddAsset(storageDir+pathChar, "SubDir", "");
                asm.SetPublishAssetMode(assetControl[assetCount-1], 0733);   

		actionCGIAsset = am.AddAsset(FusionPath+"Forms"+
			pathChar+"cgi-bin-mac"+pathChar+"Forms-Handler.cgi",
							"CGI", cpCgiBinDir);

		cgiPath = asm.GetAssetRelativeLocation(actionCGIAsset, context, 0);

		assetControl[assetCount] = actionCGIAsset;
                asm.SetPublishAssetMode(assetControl[assetCount], 0705);
	
		asm.SetPublishAssetMode(assetControl[assetCount], 0705);
		assetCount++;
		localPath = FusionPath + "Forms"+pathChar+"cgi-bin-mac"+pathChar+"Forms-Handler.cgi";

		cdp.setHTMLBefore(ComposeHiddenInputTags(context, actionCGIAsset));

		file.Open(FusionPath + "Forms"+pathChar+"cgi-bin"+pathChar+"MAC_form.cfg",
      		 		4097);

		// Example: with cgi-bin "assets/cgi-bin" and storage "assets/webdata", the line written is
		// $STORAGEDIR=":::assets:webdata:";
		file.WriteString("$STORAGEDIR=\"" + getMacRelativeToRoot(Unix2MacPath(cpCgiBinDir))
			+ Unix2MacPath(storageDir) + ":\";", -1);


		assetControl[assetCount] = asm.AddAsset(FusionPath+"Forms"+pathChar+"cgi-bin"+pathChar+
						"MAC_form.cfg", "CGI", cpCgiBinDir);
		asm.SetPublishAssetMode(assetControl[assetCount], 0705);
		assetCount++;

                file.Close();

		}
		else if (UnixWindows.compareTo("Unix") == 0)
		{
		assetControl[assetCount++] = asm.AddAsset(storageDir+pathChar, "SubDir", "");
                asm.SetPublishAssetMode(assetControl[assetCount-1], 0733);

		assetControl[assetCount++] = actionCGIAsset = asm.AddAsset(FusionPath+"Forms"+
			pathChar+"cgi-bin"+pathChar+"Forms-Handler.cgi",
							"CGI", cpCgiBinDir);

                cgiPath = am.GetAssetRelativeLocation(actionCGIAsset, context, 0);
		assetControl[assetCount-1] = actionCGIAsset;
                asm.SetPublishAssetMode(assetControl[assetCount-1], 0755);

		localPath = FusionPath + "Forms"+pathChar+"cgi-bin"+pathChar+"Forms-Handler.cgi";

		fileFrom.Open(FusionPath + "Forms"+pathChar+"cgi-bin-Unix"+pathChar+"Forms-Handler.cgi",
				 0);

		file.Open(FusionPath + "Forms"+pathChar+"cgi-bin"+pathChar+"Forms-Handler.cgi",
                                 4097);

		// The generated script starts with a "#!" line naming the Perl Path property.
		file.WriteString("#!" + PerlPath + "\n", -1);
		String theCgibindir;
		// A trailing "/" is added so getRelativeToRoot counts every level. With "assets/cgi-bin"
		// and storage "assets/webdata", the line written is $STORAGEDIR="../../assets/webdata/";
		int cgibinLength = cpCgiBinDir.length();
		if ((cgibinLength > 0) && (cpCgiBinDir.substring(cgibinLength-1,cgibinLength).compareTo("/") != 0))
		    theCgibindir = cpCgiBinDir + "/";
                else
                    theCgibindir = cpCgiBinDir;

		file.WriteString("$STORAGEDIR=\"" + getRelativeToRoot(theCgibindir) +
			storageDir + "/\";", -1);

		// After the two header lines comes the text read from the script in cgi-bin-Unix.
		file.WriteString(fileFrom.ReadString(10000), -1);

		file.Close();
		fileFrom.Close();

		cdp.setHTMLBefore(ComposeHiddenInputTags(context, actionCGIAsset));

		}

                        
		if (UnixWindows.compareTo("Email") == 0)
		{
			cdp.setHTMLBefore("");
			cgiPath = "mailto:" + useremail;
			actionCGIAsset = cidLayout.setFormActionWithID(cgiPath +
				"\" ENCTYPE=\"Text/Plain");
		}
		else
			actionCGIAsset = cidLayout.setFormActionWithID(localPath);
}


/**
 * When Get is 1, returns the named property's current value as a string; otherwise it stores Value
 * into that property. Publish to maps Windows, Unix, Mac and Email to "0" to "3". Required-field
 * flags are inverted: a stored true reads as "0", and setting "0" stores true. After a set, or a
 * get that matched nothing, the inspector is notified and "" is returned.
 */
public String PropertyListener(String Event, String Value, int Get, int propIndex, IDInspector insp)
  	{
	      	 
		migrationPatch();

		if (Get == 1) {
			if (Event.compareTo("Button Name") == 0)
				return(SubmitName);
			else if (Event.compareTo("Success URL") == 0)
				return(Integer.toString(cpSuccessURL));
			else if (Event.compareTo("Error URL") == 0)
				return(Integer.toString(cpErrorURL));
			else if (Event.compareTo("Output File") == 0)
				return(outputFile);
			else if (Event.compareTo("Publish to") == 0)
			{
				if (UnixWindows == null)
					UnixWindows = "Windows";

				if (UnixWindows.compareTo("Windows") == 0)
					return("0");
				else if (UnixWindows.compareTo("Unix") == 0)
					return("1");
				else if (UnixWindows.compareTo("Mac") == 0)
					return("2");
				else if (UnixWindows.compareTo("Email") == 0)
					return("3");
			}
			else if (Event.compareTo("Perl Path for Unix") == 0)
				return(PerlPath);
			else if (Event.compareTo("Email") == 0)
			{
				if (useremail == null)
					useremail = "name@domain.com";

				return(useremail);
			}
			else if (Event.compareTo("CGI-Bin Directory") == 0)
			{
				if (cpCgiBinDir == null)
					cpCgiBinDir = "assets/cgi-bin";

				return(cpCgiBinDir);
			}
			else if (Event.compareTo("Storage Directory") == 0)
			{
				if (storageDir == null)
					storageDir = "assets/webdata";

				return(storageDir);
			}
			else if (Event.compareTo("Abs. Storage Dir") == 0)
			{
				if (PCAbsolutePath == null)
				{
					PCAbsolutePathConst = "C:\\webdata\\";

					PCAbsolutePath = PCAbsolutePathConst;
				}

				return(PCAbsolutePath);
			}

			// The loop bound recounts the layout on each pass, which keeps cpReqField sized to the
			// current elements.
			for (int marker = 0; marker < countElementsOnSameLayoutAsButton();
					marker++)
				if (Event.compareTo(getFieldName(marker)) == 0)
					{
						if (!cpReqField[marker])
							return("1");
						else
							return("0");
				}
		}
		else
		{
			if (Event.compareTo("Button Name") == 0) {
				SubmitName = Value;
                        	cdp.setText(SubmitName);
			}
			else if (Event.compareTo("Success URL") == 0)
				cpSuccessURL = Integer.parseInt(Value, 10);
			else if (Event.compareTo("Error URL") == 0)
				cpErrorURL = Integer.parseInt(Value, 10);
			else if (Event.compareTo("Output File") == 0)
				outputFile = Value;
			else if (Event.compareTo("Publish to") == 0)
			{
				if (Value.compareTo("0") == 0)
					UnixWindows = "Windows";
				else if (Value.compareTo("1") == 0)
					UnixWindows = "Unix";
				else if (Value.compareTo("2") == 0)
					UnixWindows = "Mac";
				else if (Value.compareTo("3") == 0)
					UnixWindows = "Email";	
			}
			else if (Event.compareTo("Perl Path for Unix") == 0)
				PerlPath = Value;
			else if (Event.compareTo("Email") == 0)
				useremail = Value;
			else if (Event.compareTo("CGI-Bin Directory") == 0)
			{
				// StripPrefixes removes leading "/", "./" and "../"; the warning appears only when
				// something was removed.
				cpCgiBinDir = StripPrefixes(Value);

				if (cpCgiBinDir.compareTo(Value) != 0)
					db.Warning("This property does not allow the following\r\n" +
						"strings to precede the filename:\r\n" +
						"       (1)  ../ \r\n" +
						"       (2)  ./ \r\n" +
						"       (3)  / \r\n" +
						"If present, they are automatically removed.\r\n");
			}
			else if (Event.compareTo("Storage Directory") == 0)
			{
				storageDir = StripPrefixes(Value);

				if (storageDir.compareTo(Value) != 0)
					db.Warning("This property does not allow the following\r\n" +
						"strings to precede the filename:\r\n" +
						"       (1)  ../ \r\n" +
						"       (2)  ./ \r\n" +
						"       (3)  / \r\n" +
						"If present, they are automatically removed.\r\n");
			}
			else if (Event.compareTo("Abs. Storage Dir") == 0)
			{
				// An empty value returns at once, which leaves PCAbsolutePath unchanged and skips
				// the notification. Otherwise a trailing backslash is ensured, so D:\data becomes
				// D:\data\.
				int valLength = Value.length();

				if (valLength == 0) return("");

				if (Value.substring(valLength-1, valLength).compareTo("\\") != 0)
					PCAbsolutePath = Value + "\\";
				else
					PCAbsolutePath = Value;
	
			}

			for (int marker = 0; marker < countElementsOnSameLayoutAsButton();
								marker++)
				if (Event.compareTo(getFieldName(marker)) == 0)
				{
					if (Value.compareTo("0") == 0)
						cpReqField[marker] = true;
					else
						cpReqField[marker] = false;
				}
	
		}

		if (insp != null)
			insp.OnPropertyChanged(-1);

		return("");
	}

/**
 * Loops while the path begins with the current prefix. After each removal, the prefix becomes
 * whichever of "/", "./" or "../" now leads. Example: "../../x" loses "../" twice and gives "x";
 * ".//a" gives "/a" and then "a".
 */
public String StripPrefixes(String path)
	{
		String prefix = new String();
		int prefixLen = 0;

		if ((path.length() >= 1) &&
					(path.substring(0, 1).compareTo("/") == 0))
			prefix = "/";
		else if ((path.length() >= 2) &&
					(path.substring(0, 2).compareTo("./") == 0))
			prefix = "./";
		else if ((path.length() >= 3) &&
					(path.substring(0, 3).compareTo("../") == 0))
			prefix = "../";

		 prefixLen = prefix.length();

		// A path that starts with none of the three prefixes is returned unchanged.
		if (prefixLen == 0) return(path);

		while ((path.length() >= prefixLen) && (prefix.compareTo(path.substring(0, prefixLen)) == 0))
		{
			path = path.substring(prefixLen);
			if ((path.length() >= 1) && (path.substring(0, 1).compareTo("/") == 0))
				prefix = "/";
			else if ((path.length() >= 2) && (path.substring(0, 2).compareTo("./") == 0))
				prefix = "./";
			else if ((path.length() >= 3) && (path.substring(0, 3).compareTo("../") == 0))
				prefix = "../";

			prefixLen = prefix.length();
			}

		return(path);
	}


/**    Unix2MacPath converts a UNIX format path into a Mac
 *     format path: "/" separators become ":" and "."
 *     characters are dropped.
 */
protected String Unix2MacPath(String unixPath)
{
	String result = new String();
		boolean tokenFound = false;
		String tokenBuffer = new String();
		// Example: "assets/webdata" gives "assets:webdata"; in "../x" the ".." sets state 2, so
		// the "/" becomes ":" and the result is ":x".
		int state = 0;

		if ((unixPath.length() >= 2) && (unixPath.substring(0,2).compareTo("./") == 0))
			unixPath = unixPath.substring(2,unixPath.length());

		if (unixPath.substring(0,1) == "/")
			unixPath = unixPath.substring(1,unixPath.length());
			for (int i = 0; i < unixPath.length(); i++) {
				tokenBuffer = unixPath.substring(i,i+1);
				// state 0: plain text, 1: after one ".", 2: after ".."
				if (tokenBuffer.compareTo(".") == 0) {
					if (state == 0)
						state = 1;
					else if (state == 1)
					state = 2;
				}
				else if (tokenBuffer.compareTo("/") == 0) {
					// A "/" after a single "." adds nothing, so a "./" segment disappears; in the
					// other states it becomes ":" and the state goes back to 0.
					if ((state == 2) || (state == 0)) {
						result = result + ":";
						state = 0;
					}
				}
				else {
					result = result + tokenBuffer;
					state = 0;
				}
			}

		// a result starting with "." is made relative with a leading ":"
		if (result.substring(0,1).compareTo(".") == 0) {
			result = ":" + result;
		}

	return result;
}


	private String unixToWinPath(String unixPath)
	{
		// Replaces each "/" with a backslash and copies the other characters, so "assets/webdata"
		// becomes assets\webdata.
		String winPath = "";
		int len = unixPath.length();

		for (int i = 0; i < len; i++)
		{
			String cur = unixPath.substring(i, i+1);

			if (cur.compareTo("/") == 0)
				winPath = winPath + "\\";
			else
				winPath = winPath + cur;
		}

		return(winPath);
	}
} // End Class
