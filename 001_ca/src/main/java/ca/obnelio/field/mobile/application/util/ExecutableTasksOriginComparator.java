/*
 * Orders runnables so that non-UI executable tasks sort lowest, plain runnables sit in the middle
 * and UI-originated executable tasks sort highest. A priority queue using it therefore hands out
 * background executable tasks first and UI-originated ones last.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.ExecutableTask;

import java.util.Comparator;

public class ExecutableTasksOriginComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable o1, Runnable o2) {
        if(!(o1 instanceof ExecutableTask) && !(o2 instanceof ExecutableTask))
        {
            return 0;
        }
        else if(o1 instanceof ExecutableTask && !(o2 instanceof ExecutableTask))
        {
            ExecutableTask et1 = (ExecutableTask)o1;
            if(et1.originatedFromUI())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else if(!(o1 instanceof ExecutableTask) && (o2 instanceof ExecutableTask))
        {
            // Mirror of the previous branch, so the ordering stays symmetric
            ExecutableTask et2 = (ExecutableTask)o2;
            if(et2.originatedFromUI())
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }

        // Both are executable tasks here, so only their origins decide.
        ExecutableTask et1 = (ExecutableTask)o1;
        ExecutableTask et2 = (ExecutableTask)o2;

        if(et1.originatedFromUI() && et2.originatedFromUI()) return 0;
        if(et1.originatedFromUI() && !et2.originatedFromUI()) return 1;
        if(!et1.originatedFromUI() && et2.originatedFromUI()) return -1;

        return 0;
    }
}
