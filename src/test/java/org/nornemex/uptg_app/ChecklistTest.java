/*
 * Robolectric tests of the checklist flow for each equipment section. The flow goes from the
 * drawer to EquipmentSelectActivity, then to MakingChecklistActivity to pick facility, unit,
 * device and work type, to FillChecklistActivity to answer rows, and to PdfActivity to preview and
 * send. Most tests start from loginAndSynchronise so the spinners fill from synchronised data, and
 * they move between screens with next. The PDF is checked by extracting its text with iText and
 * matching labels in order, and what was sent is read back from the portal server's record of
 * received posts. Deliveries that fail are checked in the RequestChecklist and
 * RequestIncorrectInventNumber tables through count.
 */
package org.nornemex.uptg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ChecklistTest extends AppTestCase {

    /** Opens the checklist making screen of a section from the equipment choice. */
    private static MakingChecklistActivity make(WelcomeActivity welcome, int sectionButton) {
        // Goes through the drawer's equipment entry and then the section button. It returns only
        // once the facility spinner holds two entries, matching the two synchronised facilities
        // counted in SettingsTest, and at least one work type has loaded, so callers can select
        // positions at once.
        welcome.findViewById(R.id.menuEquipment).performClick();
        EquipmentSelectActivity select = next(welcome, EquipmentSelectActivity.class);
        select.findViewById(sectionButton).performClick();
        MakingChecklistActivity making = next(select, MakingChecklistActivity.class);
        waitFor("the facilities and work types", () -> items(making, R.id.facilitySpinner) == 2
                && items(making, R.id.workTypeSpinner) > 0);
        return making;
    }

    private static int items(MakingChecklistActivity making, int spinnerId) {
        Spinner spinner = making.findViewById(spinnerId);
        // Gives 0 while the screen has set no adapter yet, so waitFor can poll before the data
        // arrives.
        return spinner.getAdapter() == null ? 0 : spinner.getCount();
    }

    /** Picks an item of a spinner as a user does. */
    private static void choose(MakingChecklistActivity making, int spinnerId, int position) {
        ((Spinner) making.findViewById(spinnerId)).setSelection(position);
    }

    private static void waitForDevice(MakingChecklistActivity making, String inventoryNumber) {
        // The device is identified by its inventory-number label, which the screen fills in after
        // a facility or unit is chosen; the expected text is the label prefix followed by the
        // number.
        waitFor("the device " + inventoryNumber, () -> text(making, R.id.inventoryNumber).equals("Инв. №: " + inventoryNumber));
    }

    private static FillChecklistActivity fill(MakingChecklistActivity making) {
        making.findViewById(R.id.fillChecklist).performClick();
        // peekNextStartedActivity leaves the intent in place, so next can still take it once the
        // checklist has been prepared.
        waitFor("the checklist", () -> shadowOf(making).peekNextStartedActivity() != null);
        return next(making, FillChecklistActivity.class);
    }

    private static ListView rows(FillChecklistActivity fill) {
        // The rows live in the ListFragment placed at checklistFragment, not in the activity's own
        // layout.
        return ((ListFragment) fill.getFragmentManager().findFragmentById(R.id.checklistFragment)).getListView();
    }

    private static List<String> rowNames(FillChecklistActivity fill) {
        ListAdapter adapter = rows(fill).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is the question text, so the list gives the row captions in
            // display order.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private static PdfActivity preview(FillChecklistActivity fill) {
        fill.findViewById(R.id.gotoPdf).performClick();
        PdfActivity pdf = next(fill, PdfActivity.class);
        // The screen opens and renders the PDF on a window focus change, as the motor test shows,
        // so the helper sends one before any assertion.
        pdf.onWindowFocusChanged(true);
        return pdf;
    }

    private static String pdfText(PdfActivity pdf) throws Exception {
        // The preview is written to test.pdf in the activity's cache directory; iText numbers
        // pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
        PdfReader reader = new PdfReader(pdf.getCacheDir() + "/test.pdf");
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** The parts stand in the text in this order; white space, where the PDF wraps lines, is left out. */
    private static void assertInOrder(String text, String... parts) {
        String flat = text.replaceAll("\\s+", "");
        // Each search starts after the end of the previous match, so the parts must appear in the
        // given order and must not overlap.
        int from = 0;
        for (String part : parts) {
            int at = flat.indexOf(part.replaceAll("\\s+", ""), from);
            assertTrue("\"" + part + "\" in order in:\n" + text, at >= 0);
            // Example: with text "a b\nc" and parts "ab" and "c", flat is "abc", "ab" is found at
            // 0, from becomes 2 and "c" is found at 2; a part that only occurs before from fails.
            from = at + part.replaceAll("\\s+", "").length();
        }
    }

    @Test
    public void aPumpChecklistIsFilledPreviewedAndSent() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.pumpButton);
        // Position 1 is the second facility; left at position 0, the screen shows device 100003
        // instead, as aChecklistThatCannotBeSentIsKept shows.
        choose(making, R.id.facilitySpinner, 1);
        waitForDevice(making, "100001");
        FillChecklistActivity fill = fill(making);
        assertEquals(3, rowNames(fill).size());
        assertEquals("Проверить затяжку фундаментных болтов", rowNames(fill).get(0));

        // a switch and a note on the first row
        View row = rows(fill).getAdapter().getView(0, null, rows(fill));
        // The first row is built through the adapter with a null convertView, which gives a fresh
        // row to click on; the switch sets the answer true, printed as x after the question in the
        // PDF.
        row.findViewById(R.id.switchLabel).performClick();
        row.findViewById(R.id.addNote).performClick();
        // The note is typed into the dialog the add-note button just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Болт М20 подтянут");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same note then shows in the PDF and in the first sent answer.
        waitFor("the note", () -> "Болт М20 подтянут".equals(GlobalScope.paramsForPDF.getItems().get(0).getNote()));
        assertEquals("Комментарий сохранен", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalScope.paramsForPDF.getItems().get(0).isValue());

        PdfActivity pdf = preview(fill);
        // One page means the label reads 1/1 and the next button is disabled.
        assertEquals("Страница: 1/1", text(pdf, R.id.pdfPageLabel));
        assertFalse(pdf.findViewById(R.id.nextPdfPage).isEnabled());
        assertInOrder(pdfText(pdf), "Тип оборудования:", "Насос ЦНС 180-", "Вид работ:", "ТО-1",
                "Объект:", "Насосная станция №1", "№ насосного агрегата:", "1", "Марка:", "ЦНС 180-1900", "Инв. №:", "100001",
                "ТО-1", "1 Проверить затяжку фундаментных болтов x Болт М20 подтянут", "Проверить уровень масла",
                "ТО-2", "Заменить масло", "Иванов И.И.");

        pdf.findViewById(R.id.sendChecklist).performClick();
        // Sending returns to WelcomeActivity once the delivery is done, so a started activity
        // marks that the portal has the post.
        waitFor("the delivery", () -> shadowOf(pdf).peekNextStartedActivity() != null);
        next(pdf, WelcomeActivity.class);
        JSONObject sent = portal.received().get(0);
        assertEquals("checkAdd", sent.getString("webPartId"));
        JSONObject checklist = sent.getJSONObject("value");
        // E-0111 is the equipment behind inventory number 100001, the same pair the
        // incorrect-number report sends.
        assertEquals("E-0111", checklist.getString("EquipmentId"));
        assertEquals("T-101", checklist.getString("TaskId"));
        assertEquals("Иванов И.И.", checklist.getString("User"));
        JSONArray answers = checklist.getJSONArray("QuestionAnswers");
        assertEquals(5, answers.length());
        assertTrue(answers.getJSONObject(0).getBoolean("IsActive"));
        assertEquals("Болт М20 подтянут", answers.getJSONObject(0).getString("Answer"));
    }

    @Test
    public void aMotorChecklistHasTheElectricalWorkTypes() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.engineButton);
        choose(making, R.id.facilitySpinner, 1);
        waitForDevice(making, "200001");
        choose(making, R.id.unitSpinner, 1);
        // Choosing the second unit replaces device 200001 with 200002, so the checklist and the
        // PDF are for unit 2.
        waitForDevice(making, "200002");
        FillChecklistActivity fill = fill(making);
        assertEquals("[Измерить сопротивление изоляции, Проверить заземление]", rowNames(fill).toString());

        PdfActivity pdf = preview(fill);
        assertInOrder(pdfText(pdf), "Электродвигатель СТД-2500", "№ насосного агрегата:", "2",
                "СТД-2500", "200002", "ТО электродвигателя", "Измерить сопротивление изоляции", "Ревизия электродвигателя",
                "Проверить подшипники", "Осмотреть узел электродвигателя №59");

        // two pages, turned with next and previous
        assertEquals("Страница: 1/2", text(pdf, R.id.pdfPageLabel));
        // On page 1 of 2 only the previous button is disabled; each click moves by one page and
        // the label follows.
        assertFalse(pdf.findViewById(R.id.prevPdfPage).isEnabled());
        pdf.findViewById(R.id.nextPdfPage).performClick();
        assertEquals("Страница: 2/2", text(pdf, R.id.pdfPageLabel));
        assertFalse(pdf.findViewById(R.id.nextPdfPage).isEnabled());
        pdf.findViewById(R.id.prevPdfPage).performClick();
        assertEquals("Страница: 1/2", text(pdf, R.id.pdfPageLabel));

        // the next focus change opens the PDF again and closes the file opened before
        ParcelFileDescriptor opened = ReflectionHelpers.getField(pdf, "mFileDescriptor");
        pdf.onWindowFocusChanged(false);
        assertThrows(IllegalStateException.class, opened::getFd);
    }

    @Test
    public void aFlowMeterChecklistIsGroupedByOrdAndSentAsKIP() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.kipiaButton);
        choose(making, R.id.facilitySpinner, 1);
        // For the instrument section the wait is on the device spinner's two entries rather than
        // on the inventory-number label.
        waitFor("the instruments", () -> items(making, R.id.deviceSpinner) == 2);
        FillChecklistActivity fill = fill(making);
        assertEquals(4, rowNames(fill).size());
        // The instrument flag is set for this section, and the checklist is then posted as
        // checkKIPAdd.
        assertTrue(GlobalScope.isKip);

        PdfActivity pdf = preview(fill);
        // the instrument layout: groups in the order of their least Ord, items by Ord, an item
        // without one last
        assertInOrder(pdfText(pdf), "Тип оборудования:", "Расходомер", "Тип работ:", "Поверка", "Место установки:",
                "Выкидная линия агрегата №1", "Заводской №:", "5001", "Диаметр:", "200", "Виды работ",
                "1 Метрология", "1.1 Сверить показания с эталоном", "2 Обслуживание", "2.1 Очистить первичный преобразователь",
                "3 Внешний осмотр", "3.1 Проверить целостность корпуса", "3.2 Проверить пломбы", "3.3 Проверить маркировку",
                "Иванов И.И.");

        pdf.findViewById(R.id.sendChecklist).performClick();
        waitFor("the delivery", () -> shadowOf(pdf).peekNextStartedActivity() != null);
        JSONObject sent = portal.received().get(0);
        assertEquals("checkKIPAdd", sent.getString("webPartId"));
        assertEquals("K-0101", sent.getJSONObject("value").getString("EquipmentId"));
        // Each sent answer carries its group name in GroupAttr; the third answer belongs to the
        // group the PDF lists first.
        assertEquals("Метрология", sent.getJSONObject("value").getJSONArray("QuestionAnswers").getJSONObject(2).getString("GroupAttr"));
    }

    @Test
    public void aFrequencyDriveChecklistHasTheDriveLayout() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.vfdButton);
        choose(making, R.id.facilitySpinner, 1);
        waitForDevice(making, "300001");
        FillChecklistActivity fill = fill(making);
        assertEquals("[Проверить вентиляторы охлаждения, Проверить параметры настройки]", rowNames(fill).toString());

        assertInOrder(pdfText(preview(fill)), "Тип оборудования:", "Частотно-регулируемый привод", "Объект:",
                "Насосная станция №1", "Вид работ:", "ТО ЧРП", "Марка:", "ПЧ-250", "Инв. №:", "300001",
                "ТО ЧРП", "1 Проверить вентиляторы охлаждения", "2 Проверить параметры настройки");
    }

    @Test
    public void anInstrumentWithoutQuestionsGivesAnEmptyChecklist() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.kipiaButton);
        choose(making, R.id.facilitySpinner, 1);
        waitFor("the instruments", () -> items(making, R.id.deviceSpinner) == 2);
        // Position 1 picks the second instrument and then the other work type, which has no rows
        // for it.
        choose(making, R.id.deviceSpinner, 1);
        choose(making, R.id.workTypeSpinner, 1);
        FillChecklistActivity fill = fill(making);
        assertEquals(0, rowNames(fill).size());

        // not a flow meter: no diameter; the other work type's questions stand unanswered
        String pdf = pdfText(preview(fill));
        assertInOrder(pdf, "Манометр", "Обслуживание КИПиА", "Коллектор", "Заводской №:", "5002",
                "1 Метрология", "1.1 Проверить нулевое показание");
        assertFalse(pdf.contains("Диаметр"));
    }

    @Test
    public void aChecklistThatCannotBeSentIsKept() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.pumpButton);
        waitForDevice(making, "100003");
        PdfActivity pdf = preview(fill(making));
        // The portal is stopped only after the preview, so loading and synchronising still reached
        // it, and only the send below finds no server.
        portal.stop();

        pdf.findViewById(R.id.sendChecklist).performClick();
        waitFor("the message", () -> shadowOf(pdf).peekNextStartedActivity() != null);
        // Even when the send fails, the screen returns to WelcomeActivity and its toast says the
        // checklist was kept locally.
        next(pdf, WelcomeActivity.class);
        assertEquals("Не удалось отправить на сервер, сохранено в локальном хранилище", ShadowToast.getTextOfLatestToast());
        // Exactly one unsent, non-instrument request must be stored, its JSON naming E-0211, the
        // equipment of the device shown by default.
        assertEquals(1, count("RequestChecklist WHERE sended = 0 AND isKIP = 0 AND json LIKE '%E-0211%'"));
    }

    @Test
    public void aWrongInventoryNumberIsReportedOrKept() throws Exception {
        MakingChecklistActivity making = make(loginAndSynchronise(), R.id.pumpButton);
        choose(making, R.id.facilitySpinner, 1);
        waitForDevice(making, "100001");
        making.findViewById(R.id.incorrectInventNumber).performClick();
        waitFor("the answer", () -> "Сообщение о неверном инвентарном номере отправлено".equals(ShadowToast.getTextOfLatestToast()));
        // The first post is this report, naming the inventory number and its equipment.
        JSONObject sent = portal.received().get(0);
        assertEquals("incorrectJoinAdd", sent.getString("webPartId"));
        assertEquals("100001", sent.getJSONObject("value").getString("InventoryN"));
        assertEquals("E-0111", sent.getJSONObject("value").getString("EquipmentId"));

        portal.stop();
        making.findViewById(R.id.incorrectInventNumber).performClick();
        // With the server down the report is stored unsent; the row is awaited first, then the
        // toast.
        waitFor("the kept report", () -> count("RequestIncorrectInventNumber WHERE sended = 0") == 1);
        waitFor("the message", () -> "Не удалось отправить на сервер, сохранено в локальном хранилище".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNothingSynchronisedTheScreenSaysSo() {
        // Started directly with only the equipmentSection extra, without login or synchronisation,
        // so there is no data to list.
        MakingChecklistActivity making = Robolectric.buildActivity(MakingChecklistActivity.class,
                new android.content.Intent().putExtra("equipmentSection", "Насос")).setup().get();
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        making.findViewById(R.id.fillChecklist).performClick();
        assertEquals("Нет данных: выполните синхронизацию", ShadowToast.getTextOfLatestToast());
        // Two toasts in all: one shown when the screen opened with no data and the one from the
        // click; no activity is started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(making).getNextStartedActivity());
    }
}
