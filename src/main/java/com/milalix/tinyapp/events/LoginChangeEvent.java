/*
 * Event carrying either LOGIN or LOGOUT in a public field.
 */
package com.milalix.tinyapp.events;

public class LoginChangeEvent {
    public enum LoginState {
        LOGIN, LOGOUT
    }

    public LoginState state;

    public LoginChangeEvent(LoginState state) {
        this.state = state;
    }
}
