/*
 * Renders maintenance checklist reports as PDF files with iText, in one form for pumping equipment
 * and another for instrumentation items. createFromPDFParams and createFromKIPPDFParams read the
 * header values and checklist items from a parameter object, add the full name of
 * GlobalScope.authUser, and pass everything to createPdf or createKIPPdf. Those two wrappers log
 * and swallow IOException but let DocumentException and runtime exceptions through. Each builder
 * writes a title, a borderless two-column header table, a 12-column checklist table and a
 * signature block, then closes the document, which finishes the file. createKIPPdf sorts its items
 * with SortByOrd and then either lists them under each work type or numbers them under groups
 * taken from the items.
 */
package org.nornemex.uptg_app.util;

import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

public class PDFService {

    static String equipmentType = "0.4кВ";

    static String currentWorkTypes = "ТО";

    static String item = "";

    static String date = "01.01.2018";

    static String startTime = "14:00";

    static String finishTime = "15:00";

    static String pumpNumber = "5";

    /**
     * createFromKIPPDFParams assigns the equipment brand name to this shared static field and
     * passes it on from there, so the value stays in the field between calls.
     */
    static String engineType = "Н/а №5";

    static String id = "334650";

    static String executive = "Иванов И.И.";

    /**
     * Point sizes for the title and header text (10) and for the checklist rows (8); both builders
     * create their Font objects from these, so a change here alters every report.
     */
    static int FONT_SIZE = 10;
    static int TABLE_FONT_SIZE = 8;

    /**
     * Collects the equipment, work type, facility, date, time and pump values from params, plus
     * the executive's name, and delegates to createPdf. An IOException while writing is logged and
     * swallowed, so the void return does not show whether a report was produced. DocumentException
     * and runtime exceptions reach the caller, for example a NullPointerException when params or
     * its equipment is null.
     */
    public static void
    createFromPDFParams(String filename, ParamsForPDF params) throws DocumentException {
        try{
            String equipmentType = params.getEquipment().getDescription();

            String currentWorkTypes = params.getCurrentWorkType().getName();

            List<WorkType> uniqObTypes = params.getWorkTypes();

            String item = params.getFacility().getName();

            String date = params.getStartDate();

            String startTime = params.getStartTime();

            String finishDate = params.getFinishDate();

            String finishTime = params.getFinishTime();

            String pumpNumber = params.getPumpNumber();

            String engineType = params.getEquipment().getBrandName();

            String id = params.getEquipment().getInventoryN();

            // GlobalScope.authUser must be set before this call, or a NullPointerException escapes
            // the IOException handler; its full name goes on the signature line.
            String executive = GlobalScope.authUser.getFullName();

            // Both lists are passed on unchanged; createPdf accepts either one being null and
            // merges them with the current work type's items first.
            List<ParamsForPDF.Item> itemList = params.getItems();

            List<ParamsForPDF.Item> othersItemList = params.getOtherItems(); //остальные

            createPdf(filename, equipmentType, currentWorkTypes, uniqObTypes, item,
                    date, startTime, finishDate, finishTime, pumpNumber, engineType, id, executive, itemList, othersItemList);
        }catch (IOException e){
            Log.e("Pdf error", "can't create pdf report: " + e.getMessage());
        }
    }

    /**
     * Follows the same flow as createFromPDFParams for instrumentation items. It normalises the
     * equipment type, gathers factory number, diameter, installation place and dates, and
     * delegates to createKIPPdf, with the same handling of IOException and of every other
     * exception.
     */
    public static void
    createFromKIPPDFParams(String filename, ParamsForKIPPdf params) throws DocumentException {
        try{
            String inv_N = "";

            // String.replace removes every occurrence of the prefix, not only a leading one, so
            // "Оборудование.X" becomes "X" before the comparison below.
            String equipmentType = params.getKIP().getItemType().replace("Оборудование.","");

            // Only when the type, with the "Оборудование." prefix removed, is exactly
            // "Частотно-регулируемый привод" does it stay as the equipment type. Otherwise it is
            // replaced by the description. createKIPPdf picks its layout by comparing against the
            // same literal, so the two strings must stay identical.
            if(!equipmentType.equals("Частотно-регулируемый привод")){
                equipmentType = params.getKIP().getDescription();
            }
            // KIP.parse reads the inventory number of a drive only, and only the drive layout
            // shows it.
            inv_N = params.getKIP().getInventoryN();


            // Factory number and installation place appear only in the non-drive layout. Diameter
            // also needs equipmentType to equal "Расходомер", which on this path means the
            // description text.
            String factoryNumber = params.getFactoryNumber();

            String diameter = params.getDiameter();

            // No local engineType is declared in this method, so this line writes the static field
            // of that name, which is then passed to createKIPPdf as the brand argument.
            engineType = params.getKIP().getBrandName();

            String startDate = params.getStartDate();

            String startTime = params.getStartTime();

            String finishDate = params.getFinishDate();

            String finishTime = params.getFinishTime();

            String item = params.getFacility().getName();

            String installationPlace = params.getInstallationPlace();

            String currentWorkTypes = params.getCurrentWorkType().getName();

            // As in createFromPDFParams, GlobalScope.authUser must be non-null here.
            String executive = GlobalScope.authUser.getFullName();

            // These work types head the sections of the drive layout only; the group layout does
            // not read them.
            List<WorkType> uniqObTypes = params.getWorkTypes();

            List<ParamsForKIPPdf.Item> itemList = params.getItems();

            List<ParamsForKIPPdf.Item> othersItemList = params.getOtherItems(); //остальные

            createKIPPdf(filename, equipmentType, inv_N, factoryNumber, diameter, engineType, startDate,
                    startTime, finishDate, finishTime, item, installationPlace,
                    currentWorkTypes, itemList, othersItemList, executive, uniqObTypes);
        }catch (IOException e){
            Log.e("Pdf error", "can't create pdf report: " + e.getMessage());
        }
    }

    /**
     * Writes the pump checklist to filename in a fixed order: title, header table, checklist
     * table, then two signature lines. The final close() completes the file, so every add must
     * come before it. If the output stream cannot be opened or the font cannot be loaded, an
     * exception ends the method before the title is added.
     */
    public static void createPdf(String filename
                                ,String equipmentType
                                ,String currentWorkTypes
                                ,List<WorkType> uniqObTypes
                                ,String item
                                ,String date
                                ,String startTime
                                ,String finishDate
                                ,String finishTime
                                ,String pumpNumber
                                ,String engineType
                                ,String id
                                ,String executive
                                ,List<ParamsForPDF.Item> itemList
                                ,List<ParamsForPDF.Item> othersItemList) throws DocumentException, IOException
    {
        // The current-type items come before the others, so rows within a work type section keep
        // that order; a null list counts as empty.
        List<ParamsForPDF.Item> allItems = new ArrayList<>();
        if(itemList != null)
            allItems.addAll(itemList);
        if(othersItemList != null)
            allItems.addAll(othersItemList);

        //создаем документ
        Document document = new Document();
        // Binds a PdfWriter to the document, and the FileOutputStream creates or truncates the
        // file at filename. A FileNotFoundException here is an IOException, which the wrappers
        // log.
        com.itextpdf.text.pdf.PdfWriter.getInstance(document, new FileOutputStream(filename));

        //открываем для форматирования
        document.open();

        //подключаем шрифт
        BaseFont baseFont = BaseFont.createFont("/system/fonts/DroidSans.ttf", "cp1251", true);

        // All four fonts share one BaseFont, loaded from the Android system font path with the
        // cp1251 encoding and embedding on, so the Cyrillic labels render. Loading fails with an
        // exception if that font file is absent.
        Font font = new Font(baseFont, FONT_SIZE, Font.NORMAL);
        Font bold = new Font(baseFont, FONT_SIZE, Font.BOLD);
        Font underline = new Font(baseFont, FONT_SIZE, Font.UNDERLINE);
        Font tbl_font = new Font(baseFont, TABLE_FONT_SIZE, Font.NORMAL);

        //title
        Paragraph someSectionText = new
                Paragraph("Чек-лист на проверку проведения регламентных работ"
                ,bold);
        someSectionText.setAlignment(Element.ALIGN_CENTER);
        someSectionText.setSpacingAfter(8);
        //добавляем заголовок
        document.add(someSectionText);
        //описание оборудования
        PdfPTable header = new PdfPTable(2);


        // Cells fill the two-column header left to right. Type and work kind share the first row,
        // the object cell spans both columns, start and finish share the next row, and the numbers
        // cell spans the last. Changing a colspan here moves every later cell into a different
        // row.
        PdfPCell cellH1 = new PdfPCell();
        Paragraph ph = new Paragraph();
        ph.add(new Phrase("Тип оборудования:  ", font));
        ph.add(new Phrase(" " + equipmentType + " ", underline));
        cellH1.addElement(ph);
        cellH1.setHorizontalAlignment(Element.ALIGN_LEFT);
        // A border of 0 hides the cell frame, so the header reads as plain lines of text.
        cellH1.setBorder(0);
        header.addCell(cellH1);

        PdfPCell cellH2 = new PdfPCell();
        Paragraph ph2 = new Paragraph();
        ph2.add(new Phrase("Вид работ:  ", font));
        ph2.add(new Phrase(" " + currentWorkTypes + " ", underline));
        cellH2.addElement(ph2);
        cellH2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellH2.setBorder(0);
        header.addCell(cellH2);

        PdfPCell cellH4 = new PdfPCell();
        Paragraph ph4 = new Paragraph();
        ph4.add(new Phrase("Объект:  ", font));
        ph4.add(new Phrase(" " + item + " ", underline));
        cellH4.setColspan(2);
        cellH4.addElement(ph4);
        cellH4.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellH4.setBorder(0);
        header.addCell(cellH4);

        PdfPCell cellH5 = new PdfPCell();
        Paragraph ph5 = new Paragraph();
        ph5.add(new Phrase("Дата: ", font));
        ph5.add(new Phrase(" " + date + " ", underline));
        ph5.add(new Phrase (" начало работ: ", font));
        ph5.add(new Phrase(" " + startTime + " ", underline));
        cellH5.addElement(ph5);
        cellH5.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellH5.setBorder(0);
        header.addCell(cellH5);

        PdfPCell cellH6 = new PdfPCell();
        Paragraph ph6 = new Paragraph();
        ph6.add(new Phrase("Дата:  ", font));
        ph6.add(new Phrase(" " + finishDate + " ", underline));
        ph6.add(new Phrase (" окончание работ: ", font));
        ph6.add(new Phrase(" " + finishTime + " ", underline));
        cellH6.addElement(ph6);
        cellH6.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellH6.setBorder(0);
        header.addCell(cellH6);

        //строка с номерами
        PdfPCell cellH8 = new PdfPCell();
        Paragraph ph8 = new Paragraph();
        ph8.add(new Phrase("№ насосного агрегата:  ", font));
        ph8.add(new Phrase(" " + pumpNumber + " ", underline));
        ph8.add(new Phrase("    Марка:  ", font));
        ph8.add(new Phrase(" " + engineType + " ", underline));
        ph8.add(new Phrase("    Инв. №:  ", font));
        ph8.add(new Phrase(" " + id + " ", underline));

        // The spacing after the last header line separates the header from the checklist table.
        ph8.setSpacingAfter(8);

        cellH8.setColspan(2);
        ph8.setAlignment(Element.ALIGN_JUSTIFIED);
        cellH8.addElement(ph8);
        cellH8.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
        cellH8.setBorder(0);
        header.addCell(cellH8);

        // Each header row above is filled exactly, either 1 + 1 or 2 columns, so the table ends on
        // a full row.
        header.setComplete(true);
        document.add(header);

        //------------------
        //таблица с "Видами работ"
        PdfPTable table = new PdfPTable(12);

        // Each work type opens its own section. Its name spans 8 columns and 2 rows, and
        // "Выполнение работ" fills the first row's remaining 4 columns. Да, Нет and a 2-column
        // Прим. fill the second row's 4, so both heading rows add up to 12. uniqObTypes must not
        // be null.
        for(WorkType wt : uniqObTypes){
            PdfPCell vt = new PdfPCell(new Phrase(wt.getName(), bold));
            vt.setColspan(8);
            vt.setRowspan(2);
            vt.setHorizontalAlignment(Element.ALIGN_CENTER);

            table.addCell(vt);

            PdfPCell vp = new PdfPCell(new Phrase("Выполнение работ", bold));
            vp.setColspan(4);
            vp.setPaddingTop(5f);
            vp.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(vp);

            PdfPCell da = new PdfPCell(new Phrase("Да", bold));
            da.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(da);

            PdfPCell net = new PdfPCell(new Phrase("Нет", bold));
            net.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(net);

            PdfPCell prim = new PdfPCell(new Phrase("Прим.", bold));
            prim.setColspan(2);
            prim.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(prim);

            // Numbering restarts at 1 in each work type section.
            int n = 1;

            //по всем пунктам
            for(ParamsForPDF.Item i : allItems){
                // All items are scanned once per work type and kept only when their work type id
                // matches. An item whose type is not in uniqObTypes is not printed, and a type
                // listed twice prints its items twice. Each row uses 1 + 7 + 1 + 1 + 2 = 12
                // columns.
                if(i.getWorkTypeId() == wt.getId()){
                    PdfPCell num = new PdfPCell(new Phrase("" + n, tbl_font));
                    num.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(num);

                    PdfPCell name = new PdfPCell(new Phrase(i.getName(), tbl_font));
                    name.setColspan(7);
                    name.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(name);

                    // Exactly one answer column gets an x: isValue() true gives "x" under Да and
                    // "" under Нет, and false gives the reverse.
                    PdfPCell dig = new PdfPCell(new Phrase(i.isValue()? "x" : "", tbl_font));
                    dig.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(dig);

                    PdfPCell nnt = new PdfPCell(new Phrase(i.isValue()? "" : "x", tbl_font));
                    nnt.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(nnt);

                    // The note fills the two Прим. columns, which matches the 2-column heading
                    // above.
                    PdfPCell nt = new PdfPCell(new Phrase(i.getNote(), tbl_font));
                    nt.setColspan(2);
                    nt.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(nt);

                    n++;
                }
            }
        }

        table.setComplete(true);
        document.add(table);

        //------------------
        //ответсвенный
        Paragraph prem_1 = new Paragraph ();
        // Both signature paragraphs are indented 60 points. This first one leaves a blank rule to
        // sign on, and the second prints executive underlined and padded on both sides.
        prem_1.setIndentationLeft(60);
        Phrase prem_phrase_1 = new Phrase("Ответственный за проведение работ  ", font);
        prem_1.add(prem_phrase_1);
        Phrase prem_phrase_2 = new Phrase("_________________________________", font);
        prem_1.add(prem_phrase_2);
        prem_1.setSpacingAfter(8);
        prem_1.setSpacingBefore(8);

        document.add(prem_1);


        Paragraph prem = new Paragraph ();
        prem.setIndentationLeft(60);
        Phrase prem_phrase = new Phrase("Представитель ООО «Ромашка»  ", font);
        prem.add(prem_phrase);
        Phrase prem_ex = new Phrase("            " + executive + "            ", underline);
        prem.add(prem_ex);
        prem.setSpacingAfter(8);

        // This is the last content; the close() that follows finishes the PDF and closes the
        // writer.
        document.add(prem);

        //закрываем
        document.close();
    }

    /**
     * Writes the instrumentation checklist to filename. It merges and sorts the items and collects
     * their groups, then writes a title and a header and checklist whose layout depends on
     * equipmentType. The drive literal gives one section per entry of stages; any other value
     * gives numbered groups, with an extra diameter cell when equipmentType equals "Расходомер".
     * There is one signature line, not two as in createPdf.
     */
    public static void createKIPPdf(String filename
            ,String equipmentType
            ,String inv_N
            ,String factoryNumber
            ,String diameter
            ,String engineType
            ,String startDate
            ,String startTime
            ,String finishDate
            ,String finishTime
            ,String object
            ,String installationPlace
            ,String currentWorkType
            ,List<ParamsForKIPPdf.Item> currentWorkTypeItems
            ,List<ParamsForKIPPdf.Item> otherItems
            ,String executive
            ,List<WorkType> stages) throws DocumentException, IOException
    {
        // Distinct group names, in the order their first item appears after sorting; the group
        // layout prints one block for each entry.
        List<String> groups = new ArrayList<>();

        List<ParamsForKIPPdf.Item> allItems = new ArrayList<>();
        if(currentWorkTypeItems != null)
            allItems.addAll(currentWorkTypeItems);
        if(otherItems != null)
            allItems.addAll(otherItems);

        // Sorting works on an array copy, so allItems keeps its merged order. The drive layout
        // reads allItems, while grouping and the group layout read the sorted array.
        ParamsForKIPPdf.Item[] allItemsArr = new ParamsForKIPPdf.Item[allItems.size()];
        allItems.toArray(allItemsArr);

        // Arrays.sort on objects is stable, so items with equal ord, or with no usable ord, keep
        // their merged order, current work type items first.
        Arrays.sort(allItemsArr, new SortByOrd());

        //группируем
        for(ParamsForKIPPdf.Item item : allItemsArr){
            // Linear search for an existing group. For example, sorted items with groups B, A, A,
            // B yield groups [B, A].
            boolean f = false;
            for(String g : groups){
                if(g.equals(item.getGroupAttr())){
                    f = true;
                    break;
                }
            }
            if(!f)
                groups.add(item.getGroupAttr());
        }

        //создаем документ
        Document doc = new Document();
        // Opens or truncates the output file; the document must be closed at the end for the PDF
        // to be complete.
        com.itextpdf.text.pdf.PdfWriter.getInstance(doc, new FileOutputStream(filename));
        //открываем для форматирования
        doc.open();

        //подключаем шрифт
        BaseFont baseFont = BaseFont.createFont("/system/fonts/DroidSans.ttf", "cp1251", true);

        // Same shared font setup as in createPdf.
        Font font = new Font(baseFont, FONT_SIZE, Font.NORMAL);
        Font bold = new Font(baseFont, FONT_SIZE, Font.BOLD);
        Font underline = new Font(baseFont, FONT_SIZE, Font.UNDERLINE);
        Font tbl_font = new Font(baseFont, TABLE_FONT_SIZE, Font.NORMAL);

        //title
        Paragraph someSectionText = new
                Paragraph("Чек-лист на проверку проведения регламентных работ"
                ,bold);
        someSectionText.setAlignment(Element.ALIGN_CENTER);
        someSectionText.setSpacingAfter(8);
        //добавляем заголовок
        doc.add(someSectionText);
        //описание оборудования
        PdfPTable paramsTable = new PdfPTable(2);

        // The first header cell is created here but finished in each branch, because only the
        // drive layout spans it across both columns.
        PdfPCell cell = new PdfPCell();
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Phrase("Тип оборудования:  ", font));

        // The checklist table is created before the branch so both layouts fill the same 12-column
        // table, which is added once after the branch.
        PdfPTable content = new PdfPTable(12);
        //если есть привод, то это тип работ

        if(equipmentType.equals("Частотно-регулируемый привод")){
            // In this layout the type cell spans both columns. Object and work kind, start and
            // finish, then brand and inventory number pair up in the three rows that follow.
            paragraph.add(new Phrase(" " + equipmentType + " ", underline));
            cell.setColspan(2);
            cell.addElement(paragraph);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(0);
            paramsTable.addCell(cell);


            PdfPCell cell1 = new PdfPCell();
            Paragraph paragraph1 = new Paragraph();
            paragraph1.add(new Phrase("Объект:  ", font));
            paragraph1.add(new Phrase(" " + object + " ", underline));
            cell1.addElement(paragraph1);
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setBorder(0);
            paramsTable.addCell(cell1);


            PdfPCell cell2 = new PdfPCell();
            Paragraph paragraph2 = new Paragraph();
            paragraph2.add(new Phrase("Вид работ:  ", font));
            paragraph2.add(new Phrase(" " + currentWorkType + " ", underline));
            cell2.addElement(paragraph2);
            cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell2.setBorder(0);
            paramsTable.addCell(cell2);
            //----
            PdfPCell cell3 = new PdfPCell();
            Paragraph paragraph3 = new Paragraph();
            paragraph3.add(new Phrase("Дата: ", font));
            paragraph3.add(new Phrase(" " + startDate + " ", underline));
            paragraph3.add(new Phrase (" начало работ: ", font));
            paragraph3.add(new Phrase(" " + startTime + " ", underline));
            cell3.addElement(paragraph3);
            cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell3.setBorder(0);
            paramsTable.addCell(cell3);


            PdfPCell cell4 = new PdfPCell();
            Paragraph paragraph4 = new Paragraph();
            paragraph4.add(new Phrase("Дата: ", font));
            paragraph4.add(new Phrase(" " + finishDate + " ", underline));
            paragraph4.add(new Phrase (" окончание работ: ", font));
            paragraph4.add(new Phrase(" " + finishTime + " ", underline));
            cell4.addElement(paragraph4);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setBorder(0);
            paramsTable.addCell(cell4);
            //-----

            PdfPCell cell5 = new PdfPCell();
            Paragraph paragraph5 = new Paragraph();
            paragraph5.add(new Phrase("Марка:  ", font));
            paragraph5.add(new Phrase(" " + engineType + " ", underline));
            cell5.addElement(paragraph5);
            cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell5.setBorder(0);
            paramsTable.addCell(cell5);
            //---
            PdfPCell cell6 = new PdfPCell();
            Paragraph paragraph6 = new Paragraph();
            paragraph6.add(new Phrase("Инв. №:  ", font));
            paragraph6.add(new Phrase(" " + inv_N + " ", underline));
            // Spacing after the last header cell separates the header from the checklist.
            paragraph6.setSpacingAfter(8);

            cell6.addElement(paragraph6);
            cell6.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell6.setBorder(0);
            paramsTable.addCell(cell6);
            paramsTable.setComplete(true);

            doc.add(paramsTable);

            //------------------
            //таблица с "Видами работ"
            for(WorkType st : stages){
                // Sections are built as in createPdf: the stage name spans 8 columns and 2 rows,
                // beside the 4-column execution heading and the Да/Нет/Прим. row. stages must not
                // be null.
                PdfPCell stCell = new PdfPCell(new Phrase(st.getName(), bold));
                stCell.setColspan(8);
                stCell.setRowspan(2);
                stCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(stCell);

                PdfPCell execCell = new PdfPCell(new Phrase("Выполнение работ", bold));
                execCell.setColspan(4);
                execCell.setPaddingTop(5f);
                execCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(execCell);

                PdfPCell answerYesCell = new PdfPCell(new Phrase("Да", bold));
                answerYesCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(answerYesCell);

                PdfPCell answerNoCell = new PdfPCell(new Phrase("Нет", bold));
                answerNoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(answerNoCell);

                PdfPCell commentCell = new PdfPCell(new Phrase("Прим.", bold));
                commentCell.setColspan(2);
                commentCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(commentCell);


                // Numbering restarts for each stage. Items come from the unsorted allItems, so
                // their order within a stage follows the merged lists, not ord.
                int wt_num = 1;
                //по всем пунктам
                for(ParamsForKIPPdf.Item i : allItems){
                    if(i.getWorkTypeId() == st.getId()){
                        PdfPCell num = new PdfPCell(new Phrase(""+ wt_num, tbl_font));
                        num.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(num);

                        PdfPCell name = new PdfPCell(new Phrase(i.getName(), tbl_font));
                        name.setColspan(7);
                        name.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(name);

                        // The x goes under Да when isValue() is true and under Нет otherwise, so
                        // exactly one of the two columns is marked.
                        PdfPCell dig = new PdfPCell(new Phrase(i.isValue()? "x" : "", tbl_font));
                        dig.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(dig);

                        PdfPCell nnt = new PdfPCell(new Phrase(i.isValue()? "" : "x", tbl_font));
                        nnt.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(nnt);

                        PdfPCell nt = new PdfPCell(new Phrase(i.getNote(), tbl_font));
                        nt.setColspan(2);
                        nt.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(nt);

                        wt_num++;
                    }
                }
            }
        }
        //иначе пункты выводятся по группам
        else{
            // In this layout the type cell takes one column beside the work kind cell. Object
            // pairs with installation place, and start with finish.
            paragraph.add(new Phrase(" " + equipmentType + " ", underline));
            cell.addElement(paragraph);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(0);
            paramsTable.addCell(cell);

            PdfPCell cell1 = new PdfPCell();
            Paragraph paragraph1 = new Paragraph();
            paragraph1.add(new Phrase("Тип работ:", font));
            paragraph1.add(new Phrase(currentWorkType, underline));
            cell1.addElement(paragraph1);
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setBorder(0);
            paramsTable.addCell(cell1);

            PdfPCell cell2 = new PdfPCell();
            Paragraph paragraph2 = new Paragraph();
            paragraph2.add(new Phrase("Объект:  ", font));
            paragraph2.add(new Phrase(" " + object + " ", underline));
            cell2.addElement(paragraph2);
            cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell2.setBorder(0);
            paramsTable.addCell(cell2);

            PdfPCell cell3 = new PdfPCell();
            Paragraph paragraph3 = new Paragraph();
            paragraph3.add(new Phrase("Место установки:  ", font));
            paragraph3.add(new Phrase(" " + installationPlace + " ", underline));
            cell3.addElement(paragraph3);
            cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell3.setBorder(0);
            paramsTable.addCell(cell3);

            //---
            PdfPCell cell4 = new PdfPCell();
            Paragraph paragraph4 = new Paragraph();
            paragraph4.add(new Phrase("Дата: ", font));
            paragraph4.add(new Phrase(" " + startDate + " ", underline));
            paragraph4.add(new Phrase (" начало работ: ", font));
            paragraph4.add(new Phrase(" " + startTime + " ", underline));
            cell4.addElement(paragraph4);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setBorder(0);
            paramsTable.addCell(cell4);


            PdfPCell cell5 = new PdfPCell();
            Paragraph paragraph5 = new Paragraph();
            paragraph5.add(new Phrase("Дата: ", font));
            paragraph5.add(new Phrase(" " + finishDate + " ", underline));
            paragraph5.add(new Phrase (" окончание работ: ", font));
            paragraph5.add(new Phrase(" " + finishTime + " ", underline));
            cell5.addElement(paragraph5);
            cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell5.setBorder(0);
            paramsTable.addCell(cell5);

            PdfPCell cell6 = new PdfPCell();
            Paragraph paragraph6 = new Paragraph();
            paragraph6.add(new Phrase("Заводской №:  ", font));
            paragraph6.add(new Phrase(" " + factoryNumber + " ", underline));
            // When equipmentType equals "Расходомер", the factory number takes one column and the
            // diameter cell fills the other. For any other type it spans both, so the last header
            // row is always full and the spacing falls on whichever cell ends it.
            if(!equipmentType.equals("Расходомер")){
                cell6.setColspan(2);
                paragraph6.setSpacingAfter(8);
            }
            cell6.addElement(paragraph6);
            cell6.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell6.setBorder(0);
            paramsTable.addCell(cell6);

            //если расходометр
            if(equipmentType.equals("Расходомер")){
                PdfPCell cell7 = new PdfPCell();
                Paragraph paragraph7 = new Paragraph();
                paragraph7.add(new Phrase("Диаметр:  ", font));
                paragraph7.add(new Phrase(" " + diameter + " ", underline));
                paragraph7.setSpacingAfter(8);
                cell7.addElement(paragraph7);
                cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell7.setBorder(0);
                paramsTable.addCell(cell7);
            }

            paramsTable.setComplete(true);

            doc.add(paramsTable);

            //------------------
            //таблица с "Видами работ"
            PdfPCell cell8 = new PdfPCell(new Phrase("Виды работ", bold));
            // One fixed heading replaces the per-stage headings. "Виды работ" spans 8 columns and
            // 2 rows beside the same execution, Да, Нет and Прим. cells, so the layout matches the
            // drive sections.
            cell8.setColspan(8);
            cell8.setRowspan(2);
            cell8.setHorizontalAlignment(Element.ALIGN_CENTER);
            content.addCell(cell8);

            PdfPCell cell9 = new PdfPCell(new Phrase("Выполнение работ", bold));
            cell9.setColspan(4);
            cell9.setPaddingTop(5f);
            cell9.setHorizontalAlignment(Element.ALIGN_CENTER);
            content.addCell(cell9);

            PdfPCell cell10 = new PdfPCell(new Phrase("Да", bold));
            cell10.setHorizontalAlignment(Element.ALIGN_CENTER);
            content.addCell(cell10);

            PdfPCell cell11 = new PdfPCell(new Phrase("Нет", bold));
            cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
            content.addCell(cell11);

            PdfPCell cell12 = new PdfPCell(new Phrase("Прим.", bold));
            cell12.setColspan(2);
            cell12.setHorizontalAlignment(Element.ALIGN_CENTER);
            content.addCell(cell12);

            // Group numbers start at 1 and follow the order of groups, which is the order of each
            // group's first item by ord.
            int group_num = 1;
            //по всем группам
            for(String group : groups){
                // Each group opens with a bold row: its number in one column and its name across
                // the other 11.
                PdfPCell cell13 = new PdfPCell(new Phrase(""+ group_num, bold));
                cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
                content.addCell(cell13);

                PdfPCell cell14 = new PdfPCell(new Phrase(group, bold));
                cell14.setColspan(11);
                cell14.setHorizontalAlignment(Element.ALIGN_LEFT);
                content.addCell(cell14);

                // Item numbering restarts in each group and is combined with the group number, so
                // the third item of the second group is labelled "2.3".
                int q_num = 1;
                //по всем пунктам
                for(ParamsForKIPPdf.Item item : allItemsArr){
                    // Items come from the sorted array, so rows within a group follow ascending
                    // ord. An item is printed under the group equal to its group attribute.
                    if(group.equals(item.getGroupAttr())){
                        PdfPCell num = new PdfPCell(new Phrase("" + group_num + "." + q_num, tbl_font));
                        num.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(num);

                        PdfPCell name = new PdfPCell(new Phrase(item.getName(), tbl_font));
                        name.setColspan(7);
                        name.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(name);

                        PdfPCell dig = new PdfPCell(new Phrase(item.isValue()? "x" : "", tbl_font));
                        dig.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(dig);

                        PdfPCell nnt = new PdfPCell(new Phrase(item.isValue()? "" : "x", tbl_font));
                        nnt.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(nnt);

                        PdfPCell nt = new PdfPCell(new Phrase(item.getNote(), tbl_font));
                        nt.setColspan(2);
                        nt.setHorizontalAlignment(Element.ALIGN_CENTER);
                        content.addCell(nt);

                        q_num++;
                    }
                }

                group_num++;
            }
        }


        // Each branch ends on full rows before this point; in the group layout the heading row is
        // written even when there are no items.
        content.setComplete(true);
        doc.add(content);

        // ответсвенный
        Paragraph prem = new Paragraph ();
        // The single signature line shows executive underlined and padded, indented 60 points,
        // with 8 points of spacing before and after.
        prem.setIndentationLeft(60);
        prem.setSpacingBefore(8);
        Phrase prem_phrase = new Phrase("Представитель ООО «Ромашка»  ", font);
        prem.add(prem_phrase);
        Phrase prem_ex = new Phrase("            " + executive + "            ", underline);
        prem.add(prem_ex);
        prem.setSpacingAfter(8);

        // close() after this add finishes the PDF, so nothing may be added after it.
        doc.add(prem);

        //закрываем
        doc.close();
    }

    /**
     * Orders instrumentation items by their ord value parsed as an integer. Items without a usable
     * ord come after those with one, and compare as equal among themselves.
     */
    static class SortByOrd implements Comparator<ParamsForKIPPdf.Item>
    {
        // Compares its two arguments for order.  Returns a negative integer,
        // zero, or a positive integer as the first argument is less than, equal
        // to, or greater than the second.
        @Override
        public int compare(ParamsForKIPPdf.Item a, ParamsForKIPPdf.Item b)
        {
            // Starts at 0, so any pair that no branch below changes, such as two equal ord values,
            // compares as equal.
            int res = 0;

            // Ord is compared only when both sides hold a value other than null or the text
            // "null". When only one side holds one, that side comes first; when neither does,
            // the pair counts as equal (0). Integer.parseInt throws the
            // unchecked NumberFormatException on non-numeric ord, which is not caught by the
            // IOException handlers of the callers.
            if((a.getOrd() != null && !a.getOrd().equals("null")) && (b.getOrd() != null && !b.getOrd().equals("null"))){
                // Values are compared as integers, so "2" sorts before "10" (2 < 10 gives -1),
                // where a text comparison would put "10" first. Values with spaces or decimals
                // make parseInt throw.
                if(Integer.parseInt(a.getOrd()) < Integer.parseInt(b.getOrd()))
                    res = -1;
                else if(Integer.parseInt(a.getOrd()) != Integer.parseInt(b.getOrd()))
                    res = 1;
            } else if(a.getOrd() != null && !a.getOrd().equals("null")){
                // Only a has a usable ord, so a goes first; for example ord "5" against null gives
                // -1.
                res = -1;
            } else if(b.getOrd() != null && !b.getOrd().equals("null")){
                // This mirrors the case above: only b has a usable ord, so the result is 1 and the
                // comparator stays symmetric.
                res = 1;
            }

            return res;
        }
    }
}
