/*
 * Collects settings on a Builder whose build() creates a Settings2, and the constructor stores
 * that builder in the static instance. The most recently built builder is therefore the one
 * reachable from anywhere.
 */
package config;

import messaging.StringUtils;

import logging.Logger;

public class Settings2 {
    public static final String logTag = Logger.getTag(Settings2.class);
    /**
     * Stays null until the first build() or direct constructor call, and each later construction
     * replaces it.
     */
    public static Builder instance = null;

    public Settings2(Builder builder) {
        instance = builder;
    }
    public static class Builder{
        /**
         * Static, so a key set through any Builder is shared by every Builder and survives new
         * builders.
         */
        public static String apiKey;
        public boolean logEnabled;
        public int timeout;
        public int priority;
        public int limit;
        public String className;
        public boolean enabled;
        public String name;

        public Settings2 build(){
            return new Settings2(this);
        }
        public Builder(){}

        public  Builder setApiKey(String apiKey) {
            // An empty key leaves any earlier apiKey unchanged and only logs a message.
            if (!StringUtils.isEmpty(apiKey)) {
                Builder.apiKey = apiKey;
            } else {
                Logger.d(logTag, "Api Key is Empty. Please register api key." );
            }
            return this;
        }

        public Builder setLogEnabled(boolean b) {
            this.logEnabled = b;
            return this;
        }

        public Builder setTimeout(int _timeout){
            this.timeout = _timeout;
            return this;
        }

        public Builder setPriority(int pos){
            this.priority = pos;
            return this;
        }

        public Builder setLimit(int limit){
            this.limit = limit;
            return this;
        }
        public Builder setClassName(Class clazz){
            // Stores only the class name, and a null clazz throws NullPointerException here.
            this.className = clazz.getName();
            return this;
        }

        public Builder setEnabled(boolean b){
            this.enabled = b;
            return this;
        }
        public Builder setName(String name){
            this.name = name;
            return this;
        }
    }
}
