/*
 * Shows submitted assignments in a RecyclerView and opens the attached file when a row is tapped.
 * The list starts empty and is replaced as a whole by setAssignments. onCreateViewHolder and
 * onBindViewHolder hand off to createRow and bindRow, which inflate the row layout and copy one
 * ContactDetails entry into the holder's views. Each holder listens for taps on its submitted-row
 * layout. Reading the same list, it starts FullImage_Single for image entries and ViewPDF for
 * every other entry.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.FullImage_Single;
import com.alridex.lgic.activities.ViewPDF;
import com.alridex.lgic.model.ContactDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AssignmentAdapter is made to show submitted assignments with their deadLine, some descriptions
 * and the attached pdf or image.
 */
public class AssignmentAdapter extends RecyclerView.Adapter {
    /**
     * Kept for starting the viewer activities from row taps in AssignmentViewHolder.
     */
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setAssignments supplies data;
     * bindRow and onClick both index into it by position.
     */
    private List<ContactDetails> assignments;


    public AssignmentAdapter(Context context) {
        this.context = context;
        this.assignments = new ArrayList<>();
    } //constructor ends.

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    } //onCreateViewHolder ends.

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns what createRow builds.
        bindRow((AssignmentViewHolder) holder, position);
    } //onBindViewHolder ends.

    public void bindRow(AssignmentViewHolder assignmentViewHolder, int position){
        assignmentViewHolder.subjectName.setText(assignments.get(position).getSubjectName());
        assignmentViewHolder.deadline.setText(assignments.get(position).getDeadline());
        // Shows the submitted date with the status appended in parentheses and no space, so a
        // status of Late ends the text with (Late).
        assignmentViewHolder.submittedOn.setText(assignments.get(position).getSubmittedDate()+"("+assignments.get(position).getSubmittedStatus()+")");
        assignmentViewHolder.remarks.setText(assignments.get(position).getRemarks());
        assignmentViewHolder.assignmentTitle.setText(assignments.get(position).getTitle());
        assignmentViewHolder.assignedTo.setText("Assigned To : " + assignments.get(position).getAssignedTo());
        assignmentViewHolder.checkedStatusText.setText(assignments.get(position).getCheckedStatusText());

        // Maps the checked status code to an icon: 0 is warning, 1 is redo and 2 is checked; any
        // other value hides the icon.
        if (assignments.get(position).getCheckedStatus().equalsIgnoreCase("0")) {
            assignmentViewHolder.checkedIcon.setImageResource(R.mipmap.warning);
        } else if (assignments.get(position).getCheckedStatus().equalsIgnoreCase("1")) {
            assignmentViewHolder.checkedIcon.setImageResource(R.mipmap.redo);
        }else if (assignments.get(position).getCheckedStatus().equalsIgnoreCase("2")) {
            assignmentViewHolder.checkedIcon.setImageResource(R.mipmap.checked);
        }else {
            assignmentViewHolder.checkedIcon.setVisibility(View.GONE);
        }

        // A type equal to image, ignoring case, gets the image icon; every other type gets the PDF
        // icon.
        if (assignments.get(position).getType().equalsIgnoreCase("image")) {
            assignmentViewHolder.typeIcon.setImageResource(R.mipmap.ic_image);
        } else
            assignmentViewHolder.typeIcon.setImageResource(R.mipmap.ic_pdf2);


    }

    public void setAssignments(List<ContactDetails> assignments) {
        // Replaces the list reference without notifying the RecyclerView, so the caller must
        // trigger a refresh after this call.
        this.assignments=assignments;
    } //setAssignments method ends.

    public AssignmentViewHolder createRow(ViewGroup parent, int viewType){
        // Inflates with attachToRoot false, so the parent's layout params apply while the
        // RecyclerView attaches the row itself.
        View assignmentRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_submited_assignment_rv_adapter, parent, false);
        return new AssignmentViewHolder(assignmentRowView);
    }


    /**
     * Non-static inner class, so onClick can read the adapter's context and assignments list
     * directly.
     */
    class AssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView subjectName;
        TextView assignmentTitle;
        TextView deadline;
        TextView submittedOn;
        TextView remarks;
        TextView assignedTo;
        TextView checkedStatusText;
        ImageView typeIcon;
        ImageView checkedIcon;

        public AssignmentViewHolder(View itemView) {
            super(itemView);

            subjectName = (TextView) itemView.findViewById(R.id.tv_subject_name);
            assignmentTitle = (TextView) itemView.findViewById(R.id.tv_assignment_title);
            deadline = (TextView) itemView.findViewById(R.id.tv_deadLine);
            submittedOn = (TextView) itemView.findViewById(R.id.tv_submittedOn);
            remarks = (TextView) itemView.findViewById(R.id.tv_remarks);
            assignedTo = (TextView) itemView.findViewById(R.id.tv_assigned_to);
            checkedStatusText = (TextView) itemView.findViewById(R.id.tv_checked_status);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);

            // Only the ll_submited layout gets this listener, which is why onClick handles just
            // that id.
            itemView.findViewById(R.id.ll_submited).setOnClickListener(this);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_checked_status);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_submited:
                int assignmentId;
                // getAdapterPosition() gives this holder's adapter position.
                int position = getAdapterPosition();
                ContactDetails contactDetails = assignments.get(position);
                String type = contactDetails.getType();
                String caption;
                String imagePath;
                String pdfPath;

                // Only the exact, case-sensitive text image opens the image viewer; any other type
                // goes to the PDF viewer.
                if (type.equals("image")) {
                    // The entry id must be numeric text, because Integer.parseInt throws
                    // NumberFormatException otherwise.
                    assignmentId = Integer.parseInt(contactDetails.getId());
                    imagePath = contactDetails.getFilePath();
                    caption = contactDetails.getTitle();

                    Intent fullscreen = new Intent(context, FullImage_Single.class);
                    Bundle bundle = new Bundle();
                    // The whole list goes into the bundle with the tapped entry's id, URL and
                    // title; the cast relies on the list implementation being Serializable, as
                    // ArrayList is.
                    bundle.putSerializable("detailModelList", (Serializable) assignments);
                    bundle.putInt("assetId", assignmentId);
                    bundle.putString("imageURL", imagePath);
                    bundle.putString("imageCaption", caption);
                    fullscreen.putExtras(bundle);
                    context.startActivity(fullscreen);

                } else {
                    // Only the file path is passed to ViewPDF, under the pdfPath extra.
                    pdfPath = contactDetails.getFilePath();
                    Intent i = new Intent(context, ViewPDF.class);
                    i.putExtra("pdfPath", pdfPath);
                    context.startActivity(i);
                } // else ends.
        }
        }//onClick ends.
    } //AssignmentViewHolder class ends.

}
