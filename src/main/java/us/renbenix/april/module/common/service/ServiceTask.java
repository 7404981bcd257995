/*
 * A unit of work that AlarmService runs once per alarm.
 */
package us.renbenix.april.module.common.service;

public interface ServiceTask {

    void execute();


}
