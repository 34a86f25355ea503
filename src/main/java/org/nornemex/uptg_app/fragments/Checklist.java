/*
 * List screen that shows the questions held in GlobalScope.questionList through ChecklistAdapter,
 * using the checklist_row layout. When the fragment attaches, it copies each question's name,
 * group attribute and order value into three arrays and hands them to the adapter.
 */
package org.nornemex.uptg_app.fragments;

import android.app.ListFragment;
import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;

import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.R;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.ui.ChecklistAdapter;

public class Checklist extends ListFragment {
    private Context context;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The three arrays are parallel: index i in each comes from the i-th question, because
        // every helper walks the same list in iteration order. They line up only if the list is
        // not changed between the three passes. The list is read once here, so later changes are
        // not shown until the fragment attaches again.
        ListAdapter adapter = new ChecklistAdapter(context, R.layout.checklist_row, getWorks(), getGroupAttr(), getOrd());
        setListAdapter(adapter);
    }

    /**
     * For an empty question list this returns a zero-length array, and the list shows no rows.
     */
    private String[] getWorks(){
        List<Question> questions = GlobalScope.questionList;
        String[] works = new String[questions.size()];
        int number=0;
        for (Question question: questions) {
            works[number] = question.getName();
            number++;
        }
        return works;
    }

    private String[] getGroupAttr(){
        List<Question> questions = GlobalScope.questionList;
        String[] groupAttr = new String[questions.size()];
        int number=0;
        for (Question question: questions) {
            groupAttr[number] = question.getGroupAttr();
            number++;
        }
        return groupAttr;
    }
    private String[] getOrd(){
        List<Question> questions = GlobalScope.questionList;
        String[] ords = new String[questions.size()];
        int number=0;
        for (Question question: questions) {
            ords[number] = question.getOrd();
            number++;
        }
        return ords;
    }
}
