/*
 * Eagerly created singleton holding the tasks AlarmService runs, in insertion order. getTasks
 * returns the live Vector, and adding a task twice makes it run twice.
 */
package us.renbenix.april.module.common.service;

import java.util.List;
import java.util.Vector;

public class TaskRegistry {

    private List<ServiceTask> tasks ;

    private static TaskRegistry instance =new TaskRegistry() ;

    private TaskRegistry() {
        tasks=new Vector<>();
    }

    public static TaskRegistry getInstance(){

        return instance;

    }

    public void addTask(ServiceTask task){

        tasks.add(task);

    }

    public List<ServiceTask> getTasks() {
        return tasks;
    }

}
