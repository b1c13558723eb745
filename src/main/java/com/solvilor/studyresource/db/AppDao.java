/*
 * Persistence contract for App records matched by package name, with lookup by type and
 * install-flag changes.
 */
package com.solvilor.studyresource.db;

import com.solvilor.studyresource.model.App;

import java.util.List;

public interface AppDao
{
	public boolean insertApp(App app);
	
	public boolean deleteApp(App app);
	
	public boolean updateApp(App app);
	
	public List<App> findAppByType(int typeId);
	
	public boolean installApp(String pkg);
	
	public boolean uninstallApp(String pkg);
}
