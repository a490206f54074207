/*
 * Each test gets fresh instances of these fields, since JUnit 4 builds a new test object per
 * method: a Form Handler installed on a new asset manager, dropped on a layout with elements "1",
 * "2" and "3", and two Link assets. The test then drives it through PropertyListener, onInspect,
 * onPublish, onCopy and onFinalize. It checks the asset table, the button, the form action and the
 * files read back from stubs/Forms/cgi-bin, so it must run from the project root.
 */
package DraroVik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawFormButton;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DRect;

/**
 * One test for each thing the host asks of the component, driving it through the host stand-in as
 * the example does, then the rules those rest on.
 */
public class DraroVik_2Test
{
	/**
	 * Code base for install and for every layout; assertions build asset paths from it and compare
	 * them as plain strings.
	 */
	static final String BASE = "stubs/";
	static final String NT_HANDLER = BASE + "Forms/cgi-bin-NT/Forms-Handler.cgi";

	/**
	 * Install and drop add any assets they make before the two links, so ok and error hold
	 * whatever IDs come next.
	 */
	DAssetManager am = new DAssetManager();
	DraroVik_2 fh = new DraroVik_2();
	DLayout layout = new DLayout(am, BASE, "1", "2", "3");
	/**
	 * Set by each edit's inspector callback: 1 for index -1 and 100 for any other index, so a
	 * total shows both how many notifications came and of which kind.
	 */
	int ok, error, changes;

	/**
	 * Install runs before drop, so the dropped button belongs to an installed component.
	 */
	@Before
	public void installAndDrop()
	{
		fh.onInstall(am, BASE);
		fh.onDrop(layout, new DRect(10, 20, 110, 50), 1);
		ok = am.AddAsset("ok.html", "Link", "");
		error = am.AddAsset("error.html", "Link", "");
	}

	void set(String name, String value)
	{
		// Mode 0 writes the property; every set call in a test adds to changes through this
		// callback.
		fh.PropertyListener(name, value, 0, 0, index -> changes += (index == -1) ? 1 : 100);
	}

	String get(String name)
	{
		// Mode 1 reads; the inspector is null, so any test that reads expects a read never to
		// notify.
		return fh.PropertyListener(name, "", 1, 0, null);
	}

	void setLinks()
	{
		set("Success URL", "" + ok);
		set("Error URL", "" + error);
	}

	static String output(Runnable r)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			r.run();
		}
		finally
		{
			// Restores the old stream even when r throws, so later tests still print normally.
			System.setOut(old);
		}
		return bytes.toString();
	}

	static int count(String text, String word)
	{
		// The limit -1 keeps trailing empty pieces, so "Alert: a\nAlert: b\n" splits into 3 and
		// counts 2; word is a regular expression.
		return text.split(word, -1).length - 1;
	}

	DDrawFormButton button()
	{
		// The cast relies on onDrop having put the button first on the layout.
		return (DDrawFormButton) layout.getObjects().get(0);
	}

	DAssetManager.Asset asset(String type, String path)
	{
		for (DAssetManager.Asset a : am.getAssets())
			if (a.type.equals(type) && a.path.equals(path))
				return a;
		// Returns null when no asset matches, which assertNotNull then reports.
		return null;
	}

	List<Integer> ids()
	{
		// IDs come in the order the assets were added.
		List<Integer> ids = new ArrayList<Integer>();
		for (DAssetManager.Asset a : am.getAssets())
			ids.add(a.id);
		return ids;
	}

	static String written(String name) throws Exception
	{
		return Files.readString(Path.of(BASE + "Forms/cgi-bin/" + name));
	}

	@Test
	public void installKeepsAssetManagerAndCodeBase()
	{
		DraroVik_2 other = new DraroVik_2();

		// Install answers with the component's display name.
		assertEquals("Form Handler", other.onInstall(am, BASE));
		assertSame(am, other.am);
		assertEquals(BASE, other.codeBase);
	}

	@Test
	public void dropPlacesOneSubmitButtonOnlyForFDrop1()
	{
		assertEquals(1, layout.getObjects().size());
		assertEquals("Submit", button().getText());
		assertEquals("(10, 20, 110, 50)", button().getObjectRect().toString());

		DLayout other = new DLayout(am, BASE);
		// An fDrop of 0 leaves the layout empty.
		new DraroVik_2().onDrop(other, new DRect(0, 0, 1, 1), 0);
		assertEquals(0, other.getObjects().size());
	}

	@Test
	public void inspectListsPropertiesPerTarget()
	{
		CStringArray names = new CStringArray(), types = new CStringArray();
		fh.onInspect(names, types);
		// One "Required field" entry for each of the three element names, so index 9 is the last.
		assertEquals(Arrays.asList("Button Name", "Publish to", "Success URL", "Error URL", "Output File",
			"CGI-Bin Directory", "Abs. Storage Dir", "Required field 1", "Required field 2", "Required field 3"), names);
		assertEquals("Set(True|False)", types.get(9));

		set("Publish to", "1");
		// Only names is cleared; types keeps growing but is not checked again.
		names.clear();
		fh.onInspect(names, types);
		assertTrue(names.contains("Perl Path for Unix") && names.contains("Storage Directory"));
		assertTrue(!names.contains("Abs. Storage Dir"));

		set("Publish to", "3");
		names.clear();
		fh.onInspect(names, types);
		assertEquals(Arrays.asList("Button Name", "Publish to", "Email"), names);
	}

	@Test
	public void propertiesAreReadAndEdited()
	{
		set("Button Name", "Send");
		set("Publish to", "2");
		set("Required field 2", "0");
		assertEquals("Send", get("Button Name"));
		assertEquals("Send", button().getText());
		assertEquals("2", get("Publish to"));
		assertEquals("0", get("Required field 2"));
		assertEquals("1", get("Required field 1"));
		// Three edits, three notifications, all with index -1.
		assertEquals(3, changes);

		String out = output(() -> set("CGI-Bin Directory", "../x"));
		assertEquals("x", get("CGI-Bin Directory"));
		// The "../" prefix is stripped and reported in exactly one warning.
		assertEquals(1, count(out, "Warning:"));

		set("Abs. Storage Dir", "D:\\data");
		set("Abs. Storage Dir", "");
		// The empty value is ignored, and a trailing separator is appended to the first value.
		assertEquals("D:\\data\\", get("Abs. Storage Dir"));
		// Three more set calls raise changes by only 2, so one of them sent no notification; a 100
		// would overshoot.
		assertEquals(5, changes);
	}

	@Test
	public void publishWindows() throws Exception
	{
		setLinks();
		set("Required field 2", "0");
		fh.onPublish(am, 0);

		// Octal modes for the handler and its library.
		assertEquals(0705, asset("CGI", NT_HANDLER).mode);
		assertEquals("assets/cgi-bin", asset("CGI", NT_HANDLER).dir);
		assertEquals(0705, asset("CGI", BASE + "Forms/cgi-bin-NT/Buf.dll").mode);
		assertNotNull(asset("CGI", BASE + "Forms/cgi-bin/config"));
		// The config file holds the default absolute storage directory.
		assertEquals("C:\\webdata\\", written("config"));
		// Links are rebased two levels up from the default cgi-bin location; only field 2, which
		// was set to "0", yields a "2a" tag.
		assertEquals("<INPUT TYPE=\"HIDDEN\" NAME=\"success\" VALUE=\"../../ok.html\">\n"
			+ "<INPUT TYPE=\"HIDDEN\" NAME=\"error\" VALUE=\"../../error.html\">\n"
			+ "<INPUT TYPE=\"HIDDEN\" NAME=\"fields\" VALUE=\"3\">\n"
			+ "<INPUT TYPE=\"HIDDEN\" NAME=\"filename\" VALUE=\"webinfo.txt\">\n"
			+ "<INPUT TYPE=\"HIDDEN\" NAME=\"2a\" VALUE=\"TRUE\">\n", button().getHTMLBefore());
		assertEquals(NT_HANDLER, layout.getFormAction());
	}

	@Test
	public void publishUnixGeneratesTheHandler() throws Exception
	{
		setLinks();
		set("Publish to", "1");
		fh.onPublish(am, 0);

		assertEquals(0733, asset("SubDir", "assets/webdata/").mode);
		assertEquals(0755, asset("CGI", BASE + "Forms/cgi-bin/Forms-Handler.cgi").mode);
		// The Unix handler is the template prefixed by a perl line and the relative storage
		// directory.
		assertEquals("#!/usr/bin/perl\n$STORAGEDIR=\"../../assets/webdata/\";"
			+ Files.readString(Path.of(BASE + "Forms/cgi-bin-Unix/Forms-Handler.cgi")), written("Forms-Handler.cgi"));
	}

	@Test
	public void publishMacWritesItsConfig() throws Exception
	{
		setLinks();
		set("Publish to", "2");
		fh.onPublish(am, 0);

		assertNotNull(asset("SubDir", "assets/webdata/"));
		assertNotNull(asset("CGI", BASE + "Forms/cgi-bin-mac/Forms-Handler.cgi"));
		assertNotNull(asset("CGI", BASE + "Forms/cgi-bin/MAC_form.cfg"));
		// The Mac config writes the storage path with colon separators.
		assertEquals("$STORAGEDIR=\":::assets:webdata:\";", written("MAC_form.cfg"));
		// Only the three added assets are recorded for removal, with no empty slot among them.
		assertArrayEquals(new int[] {asset("SubDir", "assets/webdata/").id,
			asset("CGI", BASE + "Forms/cgi-bin-mac/Forms-Handler.cgi").id,
			asset("CGI", BASE + "Forms/cgi-bin/MAC_form.cfg").id}, Arrays.copyOf(fh.assetControl, fh.assetCount));
	}

	@Test
	public void publishEmailSetsAMailtoAction()
	{
		set("Publish to", "3");
		set("Email", "me@example.com");
		fh.onPublish(am, 0);

		// Only the two links and the mailto form action exist.
		assertEquals(3, am.getAssets().size());
		assertEquals("mailto:me@example.com\" ENCTYPE=\"Text/Plain", layout.getFormAction());
	}

	@Test
	public void publishAgainRemovesTheFirstPublish()
	{
		setLinks();
		fh.onPublish(am, 0);
		List<Integer> first = ids();
		set("Publish to", "1");
		fh.onPublish(am, 0);

		List<Integer> kept = ids();
		kept.retainAll(first);
		// Every asset the first publish added, its form action included, is gone after the second
		// publish.
		assertEquals(Arrays.asList(ok, error), kept);
		assertEquals(BASE + "Forms/cgi-bin/Forms-Handler.cgi", layout.getFormAction());
	}

	@Test
	public void copyCopiesAssetsButtonAndFlags()
	{
		setLinks();
		set("Required field 3", "0");
		fh.onPublish(am, 0);
		List<Integer> published = ids();
		DDrawFormButton oldButton = fh.cdp;
		boolean[] oldFlags = fh.cpReqField;
		int[] oldIDs = fh.assetControl;
		fh.onCopy();

		// The copy duplicates four assets.
		assertEquals(published.size() + 4, am.getAssets().size());
		assertNotSame(oldButton, fh.cdp);
		assertNotSame(oldFlags, fh.cpReqField);
		assertArrayEquals(oldFlags, fh.cpReqField);
		assertNotSame(oldIDs, fh.assetControl);

		// The copy removes its own assets and leaves the original's.
		fh.onFinalize();
		// Finalizing the copy removes only the copies it made.
		assertEquals(published, ids());
	}

	@Test
	public void finalizeRemovesAssetsAndFormAction()
	{
		setLinks();
		fh.onPublish(am, 0);
		fh.onFinalize();

		assertEquals(Arrays.asList(ok, error), ids());
		assertEquals("", layout.getFormAction());
	}

	@Test
	public void olderFieldsMigrate()
	{
		// These fields stand for values an older saved component holds.
		fh.SuccessURL = ok;
		fh.ErrorURL = error;
		fh.reqFieldCount = 3;
		fh.reqField = new boolean[] {false, true, false};

		assertEquals("" + ok, get("Success URL"));
		assertEquals("" + error, get("Error URL"));
		// An old flag of true for field 2 reads back as "0", and reading clears the old fields.
		assertEquals("0", get("Required field 2"));
		assertEquals(0, fh.SuccessURL);
		assertEquals(0, fh.ErrorURL);
		assertNull(fh.reqField);
	}

	@Test
	public void publishWithoutLinksAlertsAndAddsNoTags()
	{
		String out = output(() -> fh.onPublish(am, 0));

		// One alert for each unset link.
		assertEquals(2, count(out, "Alert:"));
		assertEquals("", button().getHTMLBefore());
	}

	@Test
	public void stripPrefixesRemovesMixedPrefixesOnly()
	{
		// Any run of leading "./", "../" and "/" is removed; inner ones stay.
		assertEquals("a", fh.StripPrefixes(".//a"));
		assertEquals("x", fh.StripPrefixes("../../x"));
		assertEquals("a/./b", fh.StripPrefixes("a/./b"));
	}

	@Test
	public void requiredFlagsFollowTheLayoutsElementCount()
	{
		set("Required field 2", "0");
		set("Required field 3", "0");

		// Moving the button to a four-element layout grows the flags, padding with false; a
		// two-element layout truncates them.
		new DLayout(am, BASE, "1", "2", "3", "4").AddObject(fh.cdp);
		assertEquals(4, fh.countElementsOnSameLayoutAsButton());
		assertArrayEquals(new boolean[] {false, true, true, false}, fh.cpReqField);

		new DLayout(am, BASE, "1", "2").AddObject(fh.cdp);
		assertEquals(2, fh.countElementsOnSameLayoutAsButton());
		assertArrayEquals(new boolean[] {false, true}, fh.cpReqField);
	}

	@Test
	public void externalLinkPassesThroughWhilePageLinkIsRebased()
	{
		set("Success URL", "" + am.AddAsset("http://example.com/thanks.html", "Link", ""));
		set("Error URL", "" + error);
		set("CGI-Bin Directory", "cgi");
		fh.onPublish(am, 0);

		// An external link passes through unchanged, while a page link is rebased one level up for
		// the single-level "cgi" directory.
		assertTrue(button().getHTMLBefore().startsWith(
			"<INPUT TYPE=\"HIDDEN\" NAME=\"success\" VALUE=\"http://example.com/thanks.html\">\n"
			+ "<INPUT TYPE=\"HIDDEN\" NAME=\"error\" VALUE=\"../error.html\">\n"));
	}
}
