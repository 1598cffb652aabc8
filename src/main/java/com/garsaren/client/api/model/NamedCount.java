/*
 * Holds a name with a count; two instances are equal when their names match, whatever their
 * counts.
 */
package com.garsaren.client.api.model;

public class NamedCount
{
	public String name;
	public int count;
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	
	
	public int getCount()
	{
		return count;
	}
	@Override
	public boolean equals(Object o)
	{
		// Only the name decides: if the other object's name is null it is never equal, unless it
		// is the very same instance.
		if(o!=null && o instanceof NamedCount)
		{
			if(this==o) return true;
			if(((NamedCount)o).getName()!=null && ((NamedCount)o).getName().equals(this.getName())) return true;
		}
		return false;
	}
}
