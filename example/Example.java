/*
 * The logon token from openSession ties the steps together: it is turned into the
 * InternalSessionInfo that both folder facade calls take, and it is handed back to closeSession at
 * the end.
 */
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;

import java.util.Iterator;

/**
 * Opens a session as Administrator, creates a folder under the public root, lists the root's
 * child folders and closes the session.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		RepositoryProxy proxy = new RepositoryProxy();
		// Logs on with an empty password and the secEnterprise authentication mode.
		SessionInfo session = proxy.getSessionFacade().openSession(
			new SessionSpec().userName("Administrator").userPass("").authMode("secEnterprise"));
		InternalSessionInfo info = proxy.getSessionRegistry(session.logonToken());

		FolderSpec spec = new FolderSpec();
		spec.type = RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey();
		// Action 4 asks for a creation, so a second run with the same name tries to create a
		// folder that already exists under the public root.
		spec.action = 4;
		spec.parentId = RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID;
		spec.name = args.length > 0 ? args[0] : "Example";
		spec.description = "made by the example";
		System.out.println("created folder " + proxy.getFolderFacade().manageFolder(info, spec).folderId);

		FolderList folders = proxy.getFolderFacade().getChildFolderList(info, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, false);
		// The collection is raw, so each element is cast to Folder below.
		for (Iterator iter = folders.collection.iterator(); iter.hasNext(); )
		{
			Folder folder = (Folder)iter.next();
			System.out.println(folder.folderId + " " + folder.folderPath + " - " + folder.description);
		}

		proxy.getSessionFacade().closeSession(session.logonToken());
	}
}
