/*
 * Shows a calendar, and each day the user selects opens AllPlanListingScreen with that date as a
 * "date" extra in yyyy-MM-dd form. The back image closes the screen.
 */
package com.eltevan.healthkp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;

import java.util.Locale;

/**
 * A calendar: picking a day opens that day's plans (AllPlanListingScreen).
 */
public class PlanSchedule extends AppCompatActivity {
    CalendarView calendarView;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planschedule);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Intent intent = new Intent(PlanSchedule.this, AllPlanListingScreen.class);
                // CalendarView months count from 0, hence month + 1; for example, month 0, day 5
                // is written as 01-05 after the year. Locale.US keeps the digits ASCII.
                intent.putExtra("date", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                startActivity(intent);
            }
        });
    }
}
