/*
 * Subclass of LoginManager that declares no members and inherits all of its behavior unchanged.
 */
package com.lanrato.riversdk.core.login.manager;

public class BindManager extends LoginManager {



   
}
