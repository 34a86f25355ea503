/*
 * Shows four equipment buttons. Each one starts MakingChecklistActivity with the
 * "equipmentSection" extra set to that button's Russian label. goToCheckList does the launch, and
 * first it clears both PDF parameter sets held in GlobalScope.
 */
package org.nornemex.uptg_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// меню с выбором оборудования
public class EquipmentSelectActivity extends BaseActivity {
    private Button pumpButton;
    private Button engineButton;
    private Button vfdButton;
    private Button kipiaButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.equipment_select);

        pumpButton = findViewById(R.id.pumpButton);
        engineButton = findViewById(R.id.engineButton);
        vfdButton = findViewById(R.id.vfdButton);
        kipiaButton = findViewById(R.id.kipiaButton);

        // The four listeners differ only in the label they pass to goToCheckList.
        pumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCheckList("Насос");
            }
        });
        engineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCheckList("Электродвигатель");
            }
        });
        vfdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCheckList("Частотно-регулируемый привод");
            }
        });
        kipiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCheckList("КИПиА");
            }
        });
    }

    private void goToCheckList(String equipmentType) {
        // Both shared parameter sets are cleared on every launch, whichever type is chosen.
        // PdfActivity later builds its PDF from whichever set GlobalScope.isKip selects.
        GlobalScope.paramsForPDF = null;
        GlobalScope.paramsForKIPPDF = null;

        Intent intent = new Intent(this, MakingChecklistActivity.class);
        // The receiving activity reads the type under the key equipmentSection. The value is the
        // display label, not a code.
        intent.putExtra("equipmentSection", equipmentType);
        startActivity(intent);
    }
}
