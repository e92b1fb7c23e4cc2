/*
 * Supplies one QuestionItemFragment per question, with the page count taken from the static
 * AnswerActivity.qdListBeans list. Each fragment receives its index under the "titlePosition"
 * argument. Because getItemPosition always reports POSITION_NONE, notifyDataSetChanged makes the
 * pager drop and rebuild every page instead of keeping existing fragments.
 */
package com.fenrofen.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.fenrofen.fragment.QuestionItemFragment;
import com.fenrofen.ui.AnswerActivity;

public class QuestionBankPagerAdapter extends FragmentStatePagerAdapter {


    public QuestionBankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        QuestionItemFragment questionFragment = new QuestionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("titlePosition", position);
        questionFragment.setArguments(bundle);

        return questionFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return AnswerActivity.qdListBeans.size();
    }
}
