// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocPrompt
{
	String getID();

	String getDataProvider(int index);

	int getDataProviderCount();

	void setDataProvider(String dataProviderId);

	String getLocale();

	int getOrder();

	String getOrigin();

	String getQuestion();

	String getResponseType();

	String getType();

	boolean hasIndexAware();

	boolean isOptional();

	boolean isPersistent();

	void setIndexAware(boolean indexAware);

	void setLocale(String locale);

	void setOptional(boolean optional);

	void setOrder(int order);

	void setOrigin(String origin);

	void setPersistent(boolean persistent);

	void setQuestion(String question);

	void setResponseType(String responseType);

	void setType(String type);
}
