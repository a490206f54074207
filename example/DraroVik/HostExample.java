/*
 * Plays the page-layout host's part for the Form Handler component, against the stand-in in
 * stubs/: it installs the component, drops it on a layout with elements "1", "2" and "3",
 * registers two pages as links and applies each argument "Name=Value" through the inspector.
 * A "saved.ErrorURL=N", "saved.SuccessURL=N" or "saved.reqField=true,false,…" argument restores
 * that field of an older saved component, and a bare "publish" publishes at that point. Then it
 * lists the properties, publishes, copies and finalizes, printing what each step leaves.
 * Run it from the project's root.
 */
package DraroVik;

import java.io.File;
import java.nio.file.Files;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawFormButton;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DRect;
import com.netobjects.nfc.api.IDInspector;

public class HostExample
{
	public static void main(String[] args) throws Exception
	{
		String codeBase = "stubs" + File.separator;
		DAssetManager am = new DAssetManager();
		DraroVik_2 component = new DraroVik_2();

		System.out.println("Installed: " + component.onInstall(am, codeBase));

		DLayout layout = new DLayout(am, codeBase, "1", "2", "3");
		component.onDrop(layout, new DRect(10, 20, 110, 50), 1);
		System.out.println("Link ok.html has ID " + am.AddAsset("ok.html", "Link", ""));
		System.out.println("Link error.html has ID " + am.AddAsset("error.html", "Link", ""));

		IDInspector insp = index -> System.out.println("Inspector: property changed (" + index + ")");

		for (String arg : args)
		{
			int eq = arg.indexOf('=');

			if (eq < 0)
				publish(component, am, layout, codeBase);
			else if (arg.startsWith("saved."))
				restore(component, arg.substring(6, eq), arg.substring(eq + 1));
			else
			{
				String name = arg.substring(0, eq);

				component.PropertyListener(name, arg.substring(eq + 1), 0, 0, insp);
				System.out.println(name + " reads \"" + component.PropertyListener(name, "", 1, 0, insp) + "\"");
			}
		}

		CStringArray names = new CStringArray();
		CStringArray types = new CStringArray();
		component.onInspect(names, types);
		for (int i = 0; i < names.size(); i++)
			System.out.println("Property " + names.get(i) + ": " + types.get(i));

		publish(component, am, layout, codeBase);

		component.onCopy();
		printAssets("after onCopy", am);

		component.onFinalize();
		printAssets("after onFinalize", am);
		System.out.println("Form action: \"" + layout.getFormAction() + "\"");
	}

	static void publish(DraroVik_2 component, DAssetManager am, DLayout layout, String codeBase) throws Exception
	{
		component.onPublish(am, 0);
		printAssets("after onPublish", am);

		DDrawFormButton button = (DDrawFormButton) layout.getObjects().get(0);
		System.out.println("Button \"" + button.getText() + "\" at " + button.getObjectRect());
		System.out.println("HTML before the button:\n" + button.getHTMLBefore());
		System.out.println("Form action: \"" + layout.getFormAction() + "\"");

		String written = codeBase + "Forms" + File.separator + "cgi-bin" + File.separator;
		for (DAssetManager.Asset a : am.getAssets())
			if (a.type.equals("CGI") && a.path.startsWith(written))
				System.out.println("File " + a.path + ":\n" + Files.readString(new File(a.path).toPath()));
	}

	static void restore(DraroVik_2 component, String field, String value)
	{
		if (field.equals("ErrorURL"))
			component.ErrorURL = Integer.parseInt(value);
		else if (field.equals("SuccessURL"))
			component.SuccessURL = Integer.parseInt(value);
		else if (field.equals("reqField"))
		{
			String[] flags = value.split(",");

			// An older component saved its field count beside its flags.
			component.reqFieldCount = flags.length;
			component.reqField = new boolean[flags.length];
			for (int i = 0; i < flags.length; i++)
				component.reqField[i] = Boolean.parseBoolean(flags[i]);
		}
	}

	static void printAssets(String when, DAssetManager am)
	{
		System.out.println("Assets " + when + ":");
		for (DAssetManager.Asset a : am.getAssets())
			System.out.println("  " + a);
	}
}
