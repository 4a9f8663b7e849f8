// Stand-in for the Socialize social SDK's Entity (the item shared or liked). It keeps nothing.
package com.socialize.entity;

public class Entity {

	public static Entity newInstance(String key, String name) {
		return new Entity();
	}

	public void setMetaData(String metaData) {
	}
}
