/*
 * Tests the repository proxy client, each test in a fresh temporary folder. runSample runs
 * ClientSample.main against a cache folder and returns everything it printed. The other tests
 * check that saved configurations, info files and stored passwords read back as written.
 */
package com.bo.repo_proxy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.Encryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String content) throws Exception
	{
		File file = new File(tmp.getRoot(), name);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(content.getBytes(StandardCharsets.UTF_8));
		fos.close();
		return file;
	}

	private String runSample(String dir)
	{
		// Both streams write to one buffer, so output and errors come back in the order printed.
		// The finally block restores the original streams even if main throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		System.setErr(new PrintStream(buffer));
		try
		{
			if (dir == null)
				System.clearProperty("connection.cache.dir");
			else
				System.setProperty("connection.cache.dir", dir);
			ClientSample.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void sampleListsIntranetExtranetAndArchivedConfigurations() throws Exception
	{
		write("cms1.intranet", "connection.common.mode=INPROC_CLIENT_MODE\nconnection.common.config_name=cms1:6400\n");
		write("portal.extranet", "connection.common.mode=HTTP_MODE\r\nconnection.common.config_name=Portal\r\n"
				+ "connection.http.url=http://h:8080/app/view.JSP\r\n");
		write("Sales(2024-01-02-10-20-30).lsi", "");
		// Four files give an expected count of three, because the archive without a timestamp in
		// its name is not listed.
		write("Bad.lsi", "");

		String out = runSample(tmp.getRoot().getPath());

		assertTrue(out, out.contains("config count = 3"));
		assertTrue(out, out.contains("[cms1:6400]\n- mode = INPROC_CLIENT_MODE"));
		// The display name takes a portal suffix from the URL. The .JSP page here gives J2EE
		// Portal, and the .asp page in the save test gives .NET Portal.
		assertTrue(out, out.contains("[Portal (J2EE Portal)]\n- mode = HTTP_MODE"));
		assertTrue(out, out.contains("- connection.http.url = http://h:8080/app/view.JSP"));
		assertTrue(out, out.contains("[Sales (Offline - 2024/01/02 10:20:30)]\n- mode = OFFLINE_MODE"));
		// Running the sample also leaves an offline configuration file, with the stamp rewritten
		// in its name. That file keeps the archive's own file name.
		File offline = new File(tmp.getRoot(), "Sales (Offline - 2024-01-02 10-20-30).offline");
		assertTrue(offline.exists());
		assertTrue(new ConfigFile(offline).value("connection.offline.lsi.archive_name").equals("Sales(2024-01-02-10-20-30).lsi"));
	}

	@Test
	public void sampleWithoutCacheDirEndsInItsError()
	{
		String out = runSample(null);
		assertTrue(out, out.contains("invalid connection cache path"));
		assertFalse(out, out.contains("config count"));
	}

	@Test
	public void savedConfigurationIsReadBack() throws Exception
	{
		ConfigManager manager = new ConfigManager(tmp.getRoot().getPath());
		RepoAccessInfo info = new RepoAccessInfo(RepoAccessInfo.HTTP_MODE).configName("web:80/x.y").connectionCache(tmp.getRoot().getPath());
		info.addParam("connection.common.mode", "HTTP_MODE");
		info.addParam("connection.common.config_name", "Web");
		info.addParam("connection.http.url", "http://web/app.asp");
		info.addParam("connection.other.key", "dropped");
		manager.saveConfig(info);

		// The file name is built from configName, not from the config_name param. For example,
		// web:80/x.y becomes web@80#x_y, followed by _dotnet and the .extranet extension.
		assertTrue(new File(tmp.getRoot(), "web@80#x_y_dotnet.extranet").exists());
		Collection infos = manager.getRepoAccessInfoList();
		assertEquals(1, infos.size());
		RepoAccessInfo back = (RepoAccessInfo) infos.iterator().next();
		// The name read back comes from the config_name param, Web, plus the portal suffix.
		assertEquals("Web (.NET Portal)", back.configName());
		assertEquals(RepoAccessInfo.HTTP_MODE, back.mode());
		assertEquals("http://web/app.asp", back.getParam("connection.http.url"));
		assertFalse(back.existParam("connection.other.key"));
		// Every int from UNSPECIFIED_MODE to OFFLINE_MODE must survive mode_to_str and then
		// str_to_mode, so the loop relies on the modes forming that unbroken range.
		for (int mode = RepoAccessInfo.UNSPECIFIED_MODE; mode <= RepoAccessInfo.OFFLINE_MODE; mode++)
			assertEquals(mode, RepoAccessInfo.str_to_mode(RepoAccessInfo.mode_to_str(mode)));
	}

	@Test
	public void remoteInfoFileIsReadPlainAndEncoded() throws Exception
	{
		// Lines may end in CRLF or LF, and # starts a comment. A value is split at its first =, so
		// key=a=b gives a=b. The path is passed wrapped in double quotes.
		File plain = write("plain.txt", "[Document]\r\n# comment\r\nDocumentId=1234\r\nEmpty=\r\n[Other]\nkey=a=b\n");
		RemoteInfoManager manager = new RemoteInfoManager("\"" + plain.getPath() + "\"");
		assertEquals(1234, manager.getDocumentId());
		assertEquals("a=b", manager.property("Other", "key"));
		// An empty value counts as missing and gives the default.
		assertEquals("none", manager.property("Document", "Empty", "none"));
		assertEquals("none", manager.property("Missing", "key", "none"));

		String text = "[Document]\nDocumentId=77\n";
		File encoded = write("encoded.txt", "[v2.0]" + java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
		manager = new RemoteInfoManager(encoded.getPath());
		assertEquals(77, manager.getDocumentId());
		// getBlob returns the file's bytes as stored, not the decoded text.
		assertEquals(encoded.length(), manager.getBlob().length);

		// A DocumentId that is not a number gives -1.
		assertEquals(-1, new RemoteInfoManager(write("noid.txt", "[Document]\nDocumentId=x\n").getPath()).getDocumentId());
	}

	@Test
	public void storedPasswordIsEncodedAndEncryptedReversibly()
	{
		String encoded = Encryption.encodeString("s3cret é");
		assertFalse(encoded.equals("s3cret é"));
		assertEquals("s3cret é", Encryption.decodeString(encoded));

		String encrypted = Encryption.encryptString("s3cret é");
		assertFalse(encrypted.isEmpty() || encrypted.contains("s3cret"));
		assertEquals("s3cret é", Encryption.decryptString(encrypted));

		assertEquals("", Encryption.encryptString(""));
		// Empty input encrypts to an empty string, and null decrypts to an empty string.
		assertEquals("", Encryption.decryptString(null));
	}
}
