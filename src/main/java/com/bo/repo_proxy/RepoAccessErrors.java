/*
 * Assigns consecutive integer error codes in declaration order for use as RepoAccessException
 * codes. Each constant takes the counter's next value during class initialization, so its value
 * depends on its position: inserting a constant shifts every code after it, and only appending at
 * the end keeps existing values. The codes run from 11 for NoError to 80 for PluginError.
 */
package com.bo.repo_proxy;

public class		RepoAccessErrors
{
	/**
	 * Codes begin one above this offset, so none is 10 or lower.
	 */
	private static final int	ERROR_CODE_OFFSET = 10;
	/**
	 * Running counter for the initializers below; it must be declared before them because static
	 * initializers run in textual order, and it holds 80 once the class is loaded.
	 */
	private static int			errorIndex = ERROR_CODE_OFFSET;
	
	/**
	 * Code 11, and also the code a RepoAccessException keeps when built from a message alone.
	 */
	public static final int		NoError = ++errorIndex;
	public static final int		InitializationError = ++errorIndex;
	public static final int		OpenSessionError = ++errorIndex;
	public static final int		CloseSessionError = ++errorIndex;
	public static final int		ChangePasswordError = ++errorIndex;
	public static final int		SecurityInfoError = ++errorIndex;
	public static final int		RepositoryError = ++errorIndex;
	public static final int		CategoryInfoError = ++errorIndex;
	public static final int		CategoryCreationError = ++errorIndex;
	public static final int		CategoryDeletionError = ++errorIndex;
	public static final int		CategoryUpdateError = ++errorIndex;
	public static final int		CategoryManagementError = ++errorIndex;
	public static final int		FolderInfoError = ++errorIndex;
	public static final int		FolderCreationError = ++errorIndex;
	public static final int		FolderDeletionError = ++errorIndex;
	public static final int		FolderUpdateError = ++errorIndex;
	public static final int		FolderManagementError = ++errorIndex;
	/**
	 * Document codes run from 28 here to 35 for DocumentAlreadyExistsError.
	 */
	public static final int		DocumentInfoError = ++errorIndex;
	public static final int		DocumentImportError = ++errorIndex;
	public static final int		DocumentExportError = ++errorIndex;
	public static final int		DocumentCreationError = ++errorIndex;
	public static final int		DocumentDeletionError = ++errorIndex;
	public static final int		DocumentUpdateError = ++errorIndex;
	public static final int		DocumentManagementError = ++errorIndex;
	public static final int		DocumentAlreadyExistsError = ++errorIndex;
	/**
	 * Universe codes run from 36 here to 40, with management, deletion and update added later as
	 * 50 to 52.
	 */
	public static final int		UniverseInfoError = ++errorIndex;
	public static final int		UniverseImportError = ++errorIndex;
	public static final int		UniverseExportError = ++errorIndex;
	public static final int		UniverseOverloadsInfoError = ++errorIndex;
	public static final int		UniverseOverloadsExportError = ++errorIndex;
	public static final int		DataConnectionInfoError = ++errorIndex;
	public static final int		DataConnectionExportError = ++errorIndex;
	public static final int		DataConnectionManagementError = ++errorIndex;
	public static final int		DataConnectionUpdateError = ++errorIndex;
	public static final int		DataConnectionDeletionError = ++errorIndex;
	public static final int		LovImportError = ++errorIndex;
	public static final int		LovExportError = ++errorIndex;
	public static final int		SerializationError = ++errorIndex;
	public static final int		LicensesError = ++errorIndex;
	public static final int		UniverseManagementError = ++errorIndex;
	public static final int		UniverseDeletionError = ++errorIndex;
	public static final int		UniverseUpdateError = ++errorIndex;
	public static final int		LovUpdateError = ++errorIndex;
	public static final int		LovDeletionError = ++errorIndex;
	public static final int		OperationNotAllowedOfflineError = ++errorIndex;
	public static final int		OperationNotAllowedWorkgroupError = ++errorIndex;
	public static final int		ImportError = ++errorIndex;
	public static final int		AuditEventError = ++errorIndex;
	public static final int		DocumentSecurityError = ++errorIndex;
	/**
	 * Code 60; its variants follow as 61 to 66.
	 */
	public static final int		ConnectivityError = ++errorIndex;
	public static final int		ConnectivityError_Generic = ++errorIndex;
	public static final int		ConnectivityError_DBD = ++errorIndex;
	public static final int		ConnectivityError_CORBA = ++errorIndex;
	public static final int		ConnectivityError_CS = ++errorIndex;
	public static final int		ConnectivityError_RSSLOG = ++errorIndex;
	public static final int		ConnectivityError_HTTP = ++errorIndex;
	/**
	 * A warning that shares the error sequence and takes code 67.
	 */
	public static final int		FolderNoAuthorizedAccessWarning = ++errorIndex;
	public static final int		DocumentSchedulingError = ++errorIndex;
	/**
	 * Code 69, the one every failure in QIndex reports.
	 */
	public static final int		IndexInfoError = ++errorIndex;
	public static final int		BOMMError = ++errorIndex;
	public static final int		DSLError = ++errorIndex;
	public static final int		ConnectionError = ++errorIndex;
	public static final int		ConnectionInfoError = ++errorIndex;
	public static final int		ConnectionExportError = ++errorIndex;
	public static final int		ConnectionManagementError = ++errorIndex;
	public static final int		ConnectionUpdateError = ++errorIndex;
	public static final int		ConnectionDeletionError = ++errorIndex;
	public static final int		QueryError = ++errorIndex;
	public static final int		IOError = ++errorIndex;
	/**
	 * Code 80, the last value the counter reaches.
	 */
	public static final int		PluginError = ++errorIndex;
}
