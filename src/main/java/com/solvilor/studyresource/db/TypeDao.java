/*
 * Declares storing one Type with a success flag and reading back every stored Type.
 */
package com.solvilor.studyresource.db;

import com.solvilor.studyresource.model.Type;

import java.util.List;

public interface TypeDao
{
	public boolean addType(Type type);
	
	public List<Type> findAllType();
}
